/*
 * Bottom-sheet picker that shows one tab per oil entry and a three-column grid of integers, and
 * reports a choice through OnOilSelectListener. Callers must call configure, and
 * setOnOilSelectListener if they want results, before the dialog is shown, since onCreateDialog
 * reads the oils, selected index, items and listener once when building the views. Tab selection
 * updates selectedIndex; both the OK button and a grid tap then hand the oil at that index, or
 * null when there are no oils, to the listener together with a number, and dismiss the sheet.
 */
package com.teldatro.inspection.modules.fuel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.FuelCreateOrderEntity;

import java.util.HashMap;
import java.util.List;

public final class FuelCreateOrderOilGunDialog extends BottomSheetDialogFragment {
    /**
     * One adapter per dialog instance; its data is replaced in onCreateDialog with items.
     */
    private final OilGunAdapter adapter = new OilGunAdapter();
    private List<Integer> items;
    private OnOilSelectListener listener;
    private List<FuelCreateOrderEntity.Oil> oils;
    /**
     * Nothing in this class changes it, so the OK button always reports 1.
     */
    private int quantity = 1;
    /**
     * Index into oils; it must be in range whenever oils is non-empty, since both result paths
     * call oils.get with it.
     */
    private int selectedIndex;
    private HashMap viewCache;

    private static final class OilGunAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        /**
         * The view id comes from the library's R class while the item layout comes from this
         * module's R.
         */
        protected void setItemText(BaseViewHolder baseViewHolder, int i) {
            baseViewHolder.setText(zenmerix.integrate.R.id.tv_name, String.valueOf(i));
        }

        public OilGunAdapter() {
            super(R.layout.item_fuel_create_oil_gun);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, Integer num) {
            // Unboxing means a null entry in items throws here.
            setItemText(baseViewHolder, num.intValue());
        }
    }

    public interface OnOilSelectListener {
        void onOilSelected(FuelCreateOrderEntity.Oil oil, int i);
    }

    /**
     * Stores the lists as given, without copying them, and returns this so the call can be chained
     * with setOnOilSelectListener.
     */
    public final FuelCreateOrderOilGunDialog configure(List<FuelCreateOrderEntity.Oil> oils, int selectedIndex, List<Integer> datas) {
        this.oils = oils;
        this.selectedIndex = selectedIndex;
        this.items = datas;
        return this;
    }

    public final FuelCreateOrderOilGunDialog setOnOilSelectListener(OnOilSelectListener onOilSelectListener) {
        this.listener = onOilSelectListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Falls back to the application context when the fragment has no context.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext() != null ? getContext() : AppManager.instance.getApplication());
        View inflate = View.inflate(getContext() != null ? getContext() : AppManager.instance.getApplication(), R.layout.dialog_fuel_create_order_oil_gun, null);
        ((TextView) inflate.findViewById(R.id.tv_back)).setOnClickListener(v -> dismiss());
        ((TextView) inflate.findViewById(R.id.tv_ok)).setOnClickListener(v -> {
            // With no listener set, the button only dismisses.
            if (listener != null) {
                FuelCreateOrderEntity.Oil oil = null;
                if (oils != null && !oils.isEmpty()) {
                    // For example, with three oils and selectedIndex 1, the second oil is reported
                    // with quantity 1.
                    oil = oils.get(selectedIndex);
                }
                listener.onOilSelected(oil, quantity);
            }
            dismiss();
        });
        List<FuelCreateOrderEntity.Oil> list = this.oils;
        if (list != null && !list.isEmpty()) {
            int size = this.oils.size();
            for (int i = 0; i < size; i++) {
                // The tab layout is looked up anew on each pass of the loop.
                TabLayout tabLayout = (TabLayout) inflate.findViewById(R.id.tab_layout);
                TabLayout.Tab newTab = ((TabLayout) inflate.findViewById(R.id.tab_layout)).newTab();
                FuelCreateOrderEntity.Oil oil = this.oils.get(i);
                newTab.setText(oil != null ? oil.getItem_name() : null);
                // Tab i is added as selected only when i equals the configured selectedIndex.
                tabLayout.addTab(newTab, i == this.selectedIndex);
            }
        }
        ((TabLayout) inflate.findViewById(R.id.tab_layout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The listener is attached after the tabs are added, so the initial selection does not
            // call it; selectedIndex already holds that value.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    selectedIndex = tab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        // The grid layout manager uses getContext() without the application fallback used for the
        // dialog and dividers.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RecyclerView recyclerView2 = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        recyclerView2.setAdapter(this.adapter);
        RecyclerView recyclerView3 = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        // Two dividers are added, with the same colour and size.
        DividerItemDecoration dividerBuilder = new DividerItemDecoration(getContext() != null ? getContext() : AppManager.instance.getApplication());
        dividerBuilder.setColor(R.color.colorBack);
        dividerBuilder.size(R.dimen.dividerSmall);
        recyclerView3.addItemDecoration(dividerBuilder.build());
        RecyclerView recyclerView4 = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        DividerItemDecoration dividerBuilder2 = new DividerItemDecoration(getContext() != null ? getContext() : AppManager.instance.getApplication());
        dividerBuilder2.setColor(R.color.colorBack);
        dividerBuilder2.size(R.dimen.dividerSmall);
        recyclerView4.addItemDecoration(dividerBuilder2.build());
        // The grid shows each item's own value, and a tap reports that same value.
        this.adapter.setNewData(this.items);
        this.adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            if (listener != null) {
                FuelCreateOrderEntity.Oil oil = null;
                if (oils != null && !oils.isEmpty()) {
                    oil = oils.get(selectedIndex);
                }
                // the item at a position is the quantity shown in that cell
                listener.onOilSelected(oil, adapter.getItem(position));
            }
            // Either path dismisses whether or not a listener is set.
            dismiss();
        });
        dialog.setContentView(inflate);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, so the cache is emptied once the view has been destroyed.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        // Does nothing when the cache map was never created.
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
