/*
 * Fragment that renders one selectable car-class item: a name, a description and an icon whose URL
 * depends on the selected flag. bindEntity copies a CarClassEntity into fields, and initData later
 * writes those fields into the inflated layout. setSelected swaps the icon at once, or before
 * initialization leaves the choice to initData. bindEntity must run before initData, because it
 * only updates fields and never touches views. Views are reached through findChildView, whose
 * id-keyed cache is emptied in onDestroyView.
 */
package com.teldatro.inspection.modules.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.widget.autofit.AutofitTextView;

import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.CarClassEntity;
import com.teldatro.inspection.utils.ImageLoaderKt;

import java.util.HashMap;
import java.util.List;

@ContentLayout(R.layout.item_select_car_class)
public final class CarClassItemFragment extends BaseFragment {

    /**
     * Reads the fields set by bindEntity and setSelected; a null icon URL is passed to the loader
     * as an empty string, with a transparent placeholder.
     */
    @Override
    public void initData(Bundle savedInstanceState){
        TextView tv_car_class = (AutofitTextView) findChildView(R.id.tv_car_class);
        tv_car_class.setText(className);
        TextView tv_car_notes = (AutofitTextView) findChildView(R.id.tv_car_notes);
        tv_car_notes.setText(classDesc);
        if (selected) {
            ImageView iv_image = (ImageView) findChildView(R.id.iv_image);
            ImageLoaderKt.loadImageWithPlaceholder(iv_image, selectedIconUrl == null ? "" : selectedIconUrl, android.R.color.transparent);
        } else {
            ImageView iv_image = (ImageView) findChildView(R.id.iv_image);
            ImageLoaderKt.loadImageWithPlaceholder(iv_image, normalIconUrl == null ? "" : normalIconUrl, android.R.color.transparent);
        }
    }

    private String selectedIconUrl;

    private String normalIconUrl;

    private boolean selected;

    /**
     * Stays -1 when no entity was bound or the entity has no class id.
     */
    private int classId = -1;

    private String className;

    private String classDesc;

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        // Returning early on an unchanged value avoids reloading the same icon.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;

        // the views exist only once the fragment has been initialized
        if (this.isInitializedState()) {
            if (this.selected) {
                ImageView iv_image = (ImageView) findChildView(R.id.iv_image);
                ImageLoaderKt.loadImageWithPlaceholder(iv_image, selectedIconUrl == null ? "" : selectedIconUrl, android.R.color.transparent);
            } else {
                ImageView iv_image = (ImageView) findChildView(R.id.iv_image);
                ImageLoaderKt.loadImageWithPlaceholder(iv_image, normalIconUrl == null ? "" : normalIconUrl, android.R.color.transparent);
            }
        }

    }

    public final int getClassId() {
        return classId;
    }

    public final String getClassName() {
        return className;
    }

    /**
     * A null entity resets the id to -1 and the name and description to null, but leaves both icon
     * URLs as they were. The URLs also stay unchanged when the icon list has fewer than two
     * entries, so a one-element list changes neither.
     */
    public final void bindEntity(CarClassEntity entity) {
        Integer entityClassId = entity != null ? entity.getClass_id() : null;
        classId = entityClassId != null ? entityClassId : -1;
        className = entity != null ? entity.getText() : null;
        classDesc = entity != null ? entity.getClass_desc() : null;
        List<String> icons = entity != null ? entity.getCalss_icons() : null;
        // first icon is shown when selected, the second one otherwise
        if ((icons != null ? icons.size() : 0) >= 2) {
            if (entity == null) {
                throw new NullPointerException();
            } else {
                selectedIconUrl = (String)entity.getCalss_icons().get(0);
                normalIconUrl = (String)entity.getCalss_icons().get(1);
            }
        }
    }

    private HashMap viewCache;


    /**
     * Returns null without caching when the fragment has no view yet. A found view is cached by
     * id. A miss stores null, which reads the same as an absent key, so the next call searches
     * again.
     */
    public View findChildView( int childId) {

        if (viewCache == null) {
            viewCache =new HashMap<Integer,View>();
        }
        View view = (View) viewCache.get(childId);
        if (view == null){
            view = (View) this.getView();
            if (view == null){
                return null;
            }
            view = view.findViewById(childId);
            viewCache.put(childId,view);
        }
        return view;
    }

    public void clearCache() {
        if (viewCache!=null) viewCache.clear();
    }

    /**
     * The cached views belong to the hierarchy being destroyed, so the cache is cleared to keep
     * them from being handed out after the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
