/*
 * Single-wheel year picker dialog that offers each year from a start year up to the current year.
 * The constructor records the current year, setStartYear may replace the lower bound, and
 * createDialog fills one non-cyclic wheel from those two fields before wiring the done and cancel
 * buttons through the base class. getSelectedItem reads the chosen row back as a YearPickerItem,
 * which YearMonthPickerDialog also uses for its year wheel.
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
import com.teldatro.inspection.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import top.defaults.view.PickerView;
import top.defaults.view.PickerViewGroup;

public final class YearPickerDialog extends com.teldatro.inspection.utils.BaseDialogFragment {
    /**
     * Default lower bound unless setStartYear replaces it.
     */
    private int startYear = 2018;
    public static final com.teldatro.inspection.utils.pickerDialog.YearPickerDialog.Factory factory = new Factory();
    private int currentYear;
    private top.defaults.view.PickerView pickerView;
    private java.util.HashMap cache;
    
    /**
     * Returns the row under the wheel's selection; pickerView is set only once createDialog has
     * run.
     */
    public final com.teldatro.inspection.utils.pickerDialog.YearPickerDialog.YearPickerItem getSelectedItem() {
        return pickerView.getSelectedItem(YearPickerItem.class);
    }
    
    /**
     * Affects only wheels built by a later createDialog call; returns this for chaining.
     */
    public final com.teldatro.inspection.utils.pickerDialog.YearPickerDialog setStartYear(int startYear) {
        this.startYear = startYear;
        return this;
    }
    
    @java.lang.Override()
    public android.app.Dialog createDialog(android.os.Bundle savedInstanceState) {
        top.defaults.view.PickerViewDialog dialog = new top.defaults.view.PickerViewDialog(getActivity());
        dialog.setContentView(R.layout.dialog_picker);
        LinearLayout pickerGroup = (PickerViewGroup) dialog.findViewById(R.id.picker_group);

        PickerView yearPicker = new PickerView(getContext());
        // Zero width with weight 1 lets the single wheel fill the group's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0F;
        yearPicker.setLayoutParams(params);
        yearPicker.setCyclic(false);
        this.pickerView = yearPicker;
        pickerGroup.addView(yearPicker);

        ArrayList<YearPickerItem> years = new ArrayList<>();
        int lastYear = this.currentYear;
        int year = this.startYear;
        // The range is inclusive: a start of 2018 with current year 2021 gives 2018, 2019, 2020
        // and 2021. If startYear equals or is after the current year, the list holds startYear
        // alone, so it is never empty.
        if (lastYear - year > 0) {
            for (; year <= lastYear; year++) {
                years.add(new YearPickerItem(year));
            }
        } else {
            years.add(new YearPickerItem(year));
        }
        pickerView.setItems(years, null);

        TextView doneButton = (TextView) dialog.findViewById(R.id.btn_done);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_cancel);
        setClickListeners(doneButton, cancelButton);
        return dialog;
    }
    
    @java.lang.Override()
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null because createDialog creates all the content.
        return null;
    }
    
    public YearPickerDialog() {
        super();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(TimeUtils.getCurrentTime()));
        // Read through TimeUtils, so the dialog uses whatever time that helper reports.
        currentYear = calendar.get(Calendar.YEAR);
    }
    
    @java.lang.Override()
    public void clearViewCache() {
        java.util.HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache once the base teardown has run.
        clearViewCache();
    }
    
    public static final class Factory {
        
        public final com.teldatro.inspection.utils.pickerDialog.YearPickerDialog create(com.teldatro.inspection.utils.BaseDialogFragment.ActionListener actionListener) {
            // Builds the fragment through the base class helper and passes the listener along.
            return BaseDialogFragment.companion.createFragment(YearPickerDialog.class, 0, actionListener);
        }
        
        private Factory() {
            super();
        }
    }
    
    /**
     * 用于展示的年份条目
     */
    public static final class YearPickerItem implements top.defaults.view.PickerView.PickerItem {
        private final int value;
        
        @java.lang.Override()
        public java.lang.String getText() {
            // Label is the year number followed by a fixed suffix character.
            return value + "\u5e74";
        }
        
        public final int getValue() {
            return value;
        }
        
        @java.lang.Override()
        public boolean equals(java.lang.Object other) {
            if (this != other) {
                if (other instanceof YearPickerItem) {
                    YearPickerItem item = (YearPickerItem) other;
                    if (value == item.value) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        
        @java.lang.Override()
        public int hashCode() {
            // Hash is the year itself, which matches equals comparing only value.
            return value;
        }
        
        @java.lang.Override()
        public java.lang.String toString() {
            return "YearPickerItem(int=" + value + ")";
        }
        
        public YearPickerItem(int value) {
            super();
            this.value = value;
        }
    }
}
