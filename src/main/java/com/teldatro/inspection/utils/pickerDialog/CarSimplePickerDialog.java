/*
 * Shows a picker dialog with two non-cyclic wheels side by side and returns the chosen entry of
 * each. The left wheel is filled from a list of region strings and the right wheel from a list of
 * letter strings. setData must run before the dialog is built, because createDialog wraps each
 * string in a PickerEntity only once, at build time. getSelectedRegion and getSelectedLetter read
 * the wheels, which exist only after createDialog, so they throw before that. The done and cancel
 * buttons are passed to the base class's setClickListeners.
 */
package com.teldatro.inspection.utils.pickerDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatro.inspection.R;
import com.teldatro.inspection.utils.BaseDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.defaults.view.PickerView;
import top.defaults.view.PickerViewGroup;

// 选择地区和字母
public final class CarSimplePickerDialog extends BaseDialogFragment {

    /**
     * Left wheel, created in createDialog and null until then.
     */
    private PickerView regionPickerView;
    /**
     * Right wheel, created after the region wheel and null until createDialog runs.
     */
    private PickerView letterPickerView;
    private HashMap viewCache;

    /**
     * Empty by default, so without setData both wheels are empty.
     */
    private List<String> regions = new ArrayList<>();
    private List<String> letters = new ArrayList<>();

    public static final Companion companion = new Companion(null);

    /**
     * Keeps the caller's lists themselves, not copies, so changes made to them before createDialog
     * still show up. Null elements are not filtered out here, unlike setEntities and setItems in
     * the single-wheel dialogs. Returns this for chaining.
     */
    public final CarSimplePickerDialog setData(List<String> regions, List<String> letters) {
        Intrinsics.checkParameterIsNotNull(regions, "regions");
        Intrinsics.checkParameterIsNotNull(letters, "letters");
        this.regions = regions;
        this.letters = letters;
        return this;
    }

    /**
     * Returns the PickerEntity under the letter wheel's selection. Throws if createDialog has not
     * yet built that wheel.
     */
    public final PickerEntity getSelectedLetter() {
        if (this.letterPickerView != null) {
            PickerView.PickerItem selectedItem = this.letterPickerView.getSelectedItem(PickerEntity.class);
            Intrinsics.checkExpressionValueIsNotNull(selectedItem, "pickerLetterView.getSele…PickerEntity::class.java)");
            return (PickerEntity) selectedItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pickerLetterView");
        throw null;
    }

    /**
     * Works like getSelectedLetter but reads the region wheel; the two selections are independent
     * of each other.
     */
    public final PickerEntity getSelectedRegion() {
        if (this.regionPickerView != null) {
            PickerView.PickerItem selectedItem = this.regionPickerView.getSelectedItem(PickerEntity.class);
            Intrinsics.checkExpressionValueIsNotNull(selectedItem, "pickerRegionView.getSele…PickerEntity::class.java)");
            return (PickerEntity) selectedItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pickerRegionView");
        throw null;
    }

    @Override
    public Dialog createDialog(Bundle bundle) {
        top.defaults.view.PickerViewDialog defaults = new top.defaults.view.PickerViewDialog(getActivity());
        defaults.setContentView(R.layout.dialog_picker);
        PickerViewGroup pickerViewGroup = (PickerViewGroup) defaults.findViewById(R.id.picker_group);
        PickerView pickerView = new PickerView(getContext());
        // Each wheel gets width 0 with weight 1, so they split the row evenly; with two wheels,
        // each takes half the width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
        layoutParams.weight = 1.0f;
        pickerView.setLayoutParams(layoutParams);
        pickerView.setCyclic(false);
        this.regionPickerView = pickerView;
        pickerViewGroup.addView(pickerView);
        pickerView = this.regionPickerView;
        if (pickerView != null) {
            // Wraps each region string in a new PickerEntity, keeping its order; for example,
            // ["A", "B"] becomes two entities, A then B.
            List arrayList = new ArrayList();
            for (String region : this.regions) {
                arrayList.add(new PickerEntity(region));
            }
            pickerView.setItems((List) arrayList, null);
            // Reuses the local for a second, separate wheel; the region wheel stays reachable
            // through regionPickerView.
            pickerView = new PickerView(getContext());
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2);
            layoutParams2.weight = 1.0f;
            pickerView.setLayoutParams(layoutParams2);
            pickerView.setCyclic(false);
            this.letterPickerView = pickerView;
            pickerViewGroup.addView(pickerView);
            pickerView = this.letterPickerView;
            if (pickerView != null) {
                // Wraps the letters the same way, keeping their order.
                List arrayList2 = new ArrayList();
                for (String letter : this.letters) {
                    arrayList2.add(new PickerEntity(letter));
                }
                pickerView.setItems((List) arrayList2, null);
                TextView textView = (TextView) defaults.findViewById(R.id.btn_done);
                Intrinsics.checkExpressionValueIsNotNull(textView, "dialog.btn_done");
                TextView textView2 = (TextView) defaults.findViewById(R.id.btn_cancel);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "dialog.btn_cancel");
                setClickListeners(textView, textView2);
                return defaults;
            }
            Intrinsics.throwUninitializedPropertyAccessException("pickerLetterView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pickerRegionView");
        throw null;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return null;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the view cache after the base class has torn the view down.
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the fragment through the base class factory with this class and the listener; a
         * null listener is rejected first.
         */
        public final CarSimplePickerDialog newInstance(BaseDialogFragment.ActionListener actionListener) {
            Intrinsics.checkParameterIsNotNull(actionListener, "actionListener");
            return BaseDialogFragment.companion.createFragment(CarSimplePickerDialog.class, 0, actionListener);
        }

        /**
         * Ignores its marker argument; it exists only so the static companion can be built with
         * null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
