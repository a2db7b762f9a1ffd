/*
 * Year-and-month picker dialog that puts two wheels side by side in the shared picker layout and
 * limits the choices to the span from a start year and month up to the current year and month. The
 * constructor reads the current date, setStartYearMonth may then replace the start bounds, and
 * createDialog builds both wheels from these fields. A listener on the year wheel rebuilds the
 * shared month list whenever the selected year changes, so the month wheel offers no month before
 * the start or after today. getSelectedItem reads both wheels back as an immutable year/month
 * pair.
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

public final class YearMonthPickerDialog extends com.teldatro.inspection.utils.BaseDialogFragment {
    /**
     * Default first year offered unless setStartYearMonth replaces it.
     */
    private int startYear = 2018;
    public static final com.teldatro.inspection.utils.pickerDialog.YearMonthPickerDialog.Factory factory = new Factory();
    private int currentYear;
    /**
     * First selectable month within startYear, numbered 1 to 12; the constructor sets it to 1.
     */
    private int startMonth;
    /**
     * Current month, numbered 1 to 12.
     */
    private int currentMonth;
    private top.defaults.view.PickerView yearView;
    private top.defaults.view.PickerView monthView;
    private java.util.HashMap cache;
    
    /**
     * Pairs the two wheel selections. It works only after createDialog has assigned yearView and
     * monthView, since both are null before that.
     */
    public final com.teldatro.inspection.utils.pickerDialog.YearMonthPickerDialog.SelectedItem getSelectedItem() {
        int year = yearView.getSelectedItem(YearPickerDialog.YearPickerItem.class).getValue();
        int month = monthView.getSelectedItem(MonthPickerItem.class).getValue();
        return new SelectedItem(year, month);
    }
    
    /**
     * Sets the lower bound used by the next createDialog call and returns this for chaining.
     * Months in this class are numbered 1 to 12.
     */
    public final com.teldatro.inspection.utils.pickerDialog.YearMonthPickerDialog setStartYearMonth(int startYear, int startMonth) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        return this;
    }
    
    @java.lang.Override()
    public android.app.Dialog createDialog(android.os.Bundle savedInstanceState) {
        top.defaults.view.PickerViewDialog dialog = new top.defaults.view.PickerViewDialog(getActivity());
        dialog.setContentView(R.layout.dialog_picker);
        LinearLayout pickerGroup = (PickerViewGroup) dialog.findViewById(R.id.picker_group);

        PickerView yearPicker = new PickerView(getContext());
        // Zero width with weight 1 on both wheels makes the year and month wheels split the
        // group's width equally.
        LinearLayout.LayoutParams yearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        yearParams.weight = 1.0F;
        yearPicker.setLayoutParams(yearParams);
        yearPicker.setCyclic(false);
        this.yearView = yearPicker;
        pickerGroup.addView(yearPicker);

        final ArrayList<YearPickerDialog.YearPickerItem> years = new ArrayList<>();
        int lastYear = currentYear;
        int year = this.startYear;
        // Years run from startYear to currentYear inclusive, so 2018 to 2021 gives four rows. When
        // startYear is not before currentYear, only startYear itself is offered.
        if (lastYear - year > 0) {
            for (; year <= lastYear; year++) {
                years.add(new YearPickerDialog.YearPickerItem(year));
            }
        } else {
            years.add(new YearPickerDialog.YearPickerItem(year));
        }
        yearView.setItems(years, null);

        PickerView monthPicker = new PickerView(getContext());
        LinearLayout.LayoutParams monthParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        monthParams.weight = 1.0F;
        monthPicker.setLayoutParams(monthParams);
        monthPicker.setCyclic(false);
        this.monthView = monthPicker;
        pickerGroup.addView(monthPicker);

        final ArrayList<MonthPickerItem> months = new ArrayList<>();
        // The first month list matches the first year row. A start year after today offers only
        // startMonth. The same year offers startMonth through currentMonth, or just startMonth if
        // that is already at or past today. An earlier year offers startMonth through 12.
        if (startYear > currentYear) {
            months.add(new MonthPickerItem(startMonth));
        } else if (startYear == currentYear) {
            if (startMonth >= currentMonth) {
                months.add(new MonthPickerItem(startMonth));
            } else {
                for (int month = startMonth; month <= currentMonth; month++) {
                    months.add(new MonthPickerItem(month));
                }
            }
        } else {
            for (int month = startMonth; month <= 12; month++) {
                months.add(new MonthPickerItem(month));
            }
        }
        monthView.setItems(months, null);

        // Rebuild the month list whenever another year is selected
        yearView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public final void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition) {
                // When startYear equals currentYear there is only one year row, and the first
                // month list already covers it.
                if (startYear == currentYear) {
                    return;
                }
                // The same list instance is cleared, refilled and handed back to monthView.
                // Example: a start of 2020-05 with today at 2022-03 gives months 5 to 12 for 2020,
                // 1 to 3 for 2022 and 1 to 12 for 2021.
                months.clear();
                YearPickerDialog.YearPickerItem selected = years.get(selectedItemPosition);
                if (selected.getValue() == startYear) {
                    for (int month = startMonth; month <= 12; month++) {
                        months.add(new MonthPickerItem(month));
                    }
                } else if (selected.getValue() == currentYear) {
                    for (int month = 1; month <= currentMonth; month++) {
                        months.add(new MonthPickerItem(month));
                    }
                } else {
                    for (int month = 1; month <= 12; month++) {
                        months.add(new MonthPickerItem(month));
                    }
                }
                monthView.setItems(months, null);
                // Makes the wheel redraw from the refilled list.
                monthView.notifyDataSetChanged();
            }
        });

        TextView doneButton = (TextView) dialog.findViewById(R.id.btn_done);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_cancel);
        // Hands the done and cancel views to the base class to wire up.
        setClickListeners(doneButton, cancelButton);
        return dialog;
    }
    
    @java.lang.Override()
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null because createDialog builds the dialog content instead.
        return null;
    }
    
    public YearMonthPickerDialog() {
        super();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(TimeUtils.getCurrentTime()));
        currentYear = calendar.get(Calendar.YEAR);
        startMonth = 1;
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.setTime(new Date(TimeUtils.getCurrentTime()));
        // Calendar.MONTH counts from zero, so 1 is added to get months 1 to 12; March reads as 2
        // and is stored as 3.
        currentMonth = monthCalendar.get(Calendar.MONTH) + 1;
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
        // Clears the cache after the base class has torn down the view.
        clearViewCache();
    }
    
    /**
     * 用于展示的月份条目
     */
    private static final class MonthPickerItem implements top.defaults.view.PickerView.PickerItem {
        private final int value;
        
        @java.lang.Override()
        public java.lang.String getText() {
            // Row label is the month number followed by a fixed suffix character.
            return value + "\u6708";
        }
        
        @java.lang.Override()
        public boolean equals(java.lang.Object other) {
            if (this != other) {
                if (other instanceof MonthPickerItem) {
                    MonthPickerItem item = (MonthPickerItem) other;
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
            // Hash is the month number itself, which fits equals comparing only value.
            return value;
        }
        
        @java.lang.Override()
        public java.lang.String toString() {
            return "MonthPickerItem(int=" + value + ")";
        }
        
        public final int getValue() {
            return value;
        }
        
        public MonthPickerItem(int value) {
            super();
            this.value = value;
        }
    }
    
    /**
     * Value object returned by getSelectedItem; equality covers both year and month.
     */
    public static final class SelectedItem {
        private final int year;
        private final int month;
        
        public final int getYear() {
            return year;
        }
        
        public final int getMonth() {
            return month;
        }
        
        @java.lang.Override()
        public boolean equals(java.lang.Object p1) {
            if (this != p1) {
                if (p1 instanceof SelectedItem) {
                    SelectedItem item = (SelectedItem) p1;
                    if (year == item.year && month == item.month) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        
        @java.lang.Override()
        public int hashCode() {
            // For example, year 2022 and month 3 hash to 2022*31+3 = 62685.
            return year * 31 + month;
        }
        
        @java.lang.Override()
        public java.lang.String toString() {
            return "SelectedItem(year=" + year + ", month=" + month + ")";
        }
        
        public SelectedItem(int year, int month) {
            super();
            this.year = year;
            this.month = month;
        }
    }
    
    public static final class Factory {
        
        public final com.teldatro.inspection.utils.pickerDialog.YearMonthPickerDialog create(com.teldatro.inspection.utils.BaseDialogFragment.ActionListener actionListener) {
            // Creates the fragment through the base class helper and passes the given listener
            // along; the instance can then be set up with setStartYearMonth.
            return BaseDialogFragment.companion.createFragment(YearMonthPickerDialog.class, 0, actionListener);
        }
        
        private Factory() {
            super();
        }
    }
}
