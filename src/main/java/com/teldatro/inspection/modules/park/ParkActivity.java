/*
 * Shows a vertical list of ten identical fixed strings in a RecyclerView, with a colored divider
 * between rows. initData wires the layout manager, the adapter and the decoration, and then hands
 * the data to the adapter. Views are found through a lazily filled id-to-view map.
 */
package com.teldatro.inspection.modules.park;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration;
import zenmerix.integrate.utils.ContentLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldatro.inspection.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * R.id.recycler_view must exist in the activity_park layout, since initData looks it up and casts
 * it.
 */
@ContentLayout(R.layout.activity_park)
public final class ParkActivity extends BaseActivity {
    /**
     * Created on first use by _$_findCachedViewById and keyed by view id.
     */
    private HashMap _$_findViewCache;
    /**
     * One adapter is created with the activity, so initData can attach it before giving it data.
     */
    private final ParkItemAdapter itemAdapter = new ParkItemAdapter();

    /**
     * Rows are built from the item_park layout, one per String.
     */
    private static final class ParkItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ParkItemAdapter() {
            super(R.layout.item_park);
        }

        @Override
        protected void convert(BaseViewHolder helper, String str) {
            // Each check throws, naming the parameter, if its argument is null.
            Intrinsics.checkParameterIsNotNull(helper, "helper");
            Intrinsics.checkParameterIsNotNull(str, "item");
        }
    }

    @Override
    public void initData(Bundle state) {
        // All three lookups of the list go through the cache, so only the first one reaches
        // findViewById.
        RecyclerView recycler_view = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) recycler_view, "recycler_view");
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recycler_view2 = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) recycler_view2, "recycler_view");
        recycler_view2.setAdapter(this.itemAdapter);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        // The divider takes its thickness from marginContentSmall and its color from colorBack,
        // and build() yields the decoration that is added.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this);
        itemDecoration.size(R.dimen.marginContentSmall);
        itemDecoration.setColor(R.color.colorBack);
        recyclerView.addItemDecoration(itemDecoration.build());
        ParkItemAdapter parkItemAdapter = this.itemAdapter;
        ArrayList arrayList = new ArrayList();
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        arrayList.add("asdfasdf");
        // setNewData replaces whatever list the adapter held with these ten rows.
        parkItemAdapter.setNewData(arrayList);
    }

    /**
     * Calls findViewById only on a cache miss. A null result is stored as well, but get then
     * returns null again: for an absent id X, the first call puts (X, null) and the next call
     * misses and searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
