/*
 * Shows a date wheel from the dialog_picker_date layout and returns the chosen Calendar. Callers
 * set it up with setType, setStartDate and setEndDate before the dialog is built, because
 * createDialog reads those fields once. getSelectedDate works only after createDialog has found
 * the picker view. The base class's dialog type decides how the columns are set up. At 3 or below,
 * the stored type is passed to the picker. At 4, the day column is made invisible. At 5, the day
 * and month columns are removed. Any other type leaves the columns as they are.
 */
package com.teldatro.inspection.utils.pickerDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zenmerix.integrate.utils.ViewUtilsKt;

import com.teldatro.inspection.R;
import com.teldatro.inspection.utils.BaseDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.HashMap;

import top.defaults.view.DateTimePickerView;
import top.defaults.view.PickerView;

public final class DatePickerDialog extends BaseDialogFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Optional upper bound, applied only when set.
     */
    private Calendar endDate;
    private DateTimePickerView datePicker;
    /**
     * Optional lower bound; it stays null, and is skipped, if setStartDate is never called.
     */
    private Calendar startDate;
    private HashMap viewCache;
    /**
     * Passed to the picker's setType only when the dialog type is 3 or less; 3 is the default.
     */
    private int type = 3;
    /**
     * Stores the given Calendar reference and rejects null. It takes effect only if called before
     * the dialog is built. Returns this for chaining.
     */
    public final DatePickerDialog setStartDate(Calendar date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.startDate = date;
        return this;
    }
    /**
     * Reads the picker's current selection. Throws if createDialog has not run yet, and fails fast
     * if the picker returns null.
     */
    public final Calendar getSelectedDate() {
        DateTimePickerView dateTimePickerView = this.datePicker;
        if (dateTimePickerView != null) {
            Calendar calendar = dateTimePickerView.getSelectedDate();
            Intrinsics.checkExpressionValueIsNotNull(calendar, "datePicker.selectedDate");
            return calendar;
        }
        Intrinsics.throwUninitializedPropertyAccessException("datePicker");
        throw null;
    }
    /**
     * Works like setStartDate, but for the upper bound.
     */
    public final DatePickerDialog setEndDate(Calendar date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.endDate = date;
        return this;
    }
    /**
     * Accepts any int without checks; it is used only when the dialog type is 3 or less.
     */
    public final DatePickerDialog setType(int type) {
        this.type = type;
        return this;
    }
    @Override
    protected Dialog createDialog(Bundle bundle) {
        top.defaults.view.PickerViewDialog defaults = new top.defaults.view.PickerViewDialog(getActivity());
        defaults.setContentView(R.layout.dialog_picker_date);
        DateTimePickerView findViewById = (DateTimePickerView) defaults.findViewById(R.id.datePicker);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "dialog.datePicker");
        // Stored before any setup, so the later steps and getSelectedDate all use the same view.
        this.datePicker = findViewById;
        if (findViewById == null) {
            Intrinsics.throwUninitializedPropertyAccessException("datePicker");
            throw null;
        }
        findViewById.setMinutesInterval(1);
        // The stored type applies only for dialog types up to 3. For 4 and 5 the columns are
        // adjusted further down instead, so setType has no effect there.
        if (getDialogType() <= 3) {
            DateTimePickerView dateTimePickerView = this.datePicker;
            if (dateTimePickerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("datePicker");
                throw null;
            }
            dateTimePickerView.setType(this.type);
        }
        // Bounds are applied after the type, and each one only if the caller supplied it.
        Calendar startDate = this.startDate;
        if (startDate != null) {
            DateTimePickerView dateTimePickerView = this.datePicker;
            if (dateTimePickerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("datePicker");
                throw null;
            }
            dateTimePickerView.setStartDate(startDate);
        }
        Calendar endDate = this.endDate;
        if (endDate != null) {
            DateTimePickerView dateTimePickerView = this.datePicker;
            if (dateTimePickerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("datePicker");
                throw null;
            }
            dateTimePickerView.setEndDate(endDate);
        }
        // Example: dialog type 4 takes the else branch and hides the day column. Type 5 removes
        // the day column and then the month column. Type 6 or higher changes nothing.
        if (getDialogType() > 3) {
            int dialogType = getDialogType();
            if (dialogType != 4) {
                if (dialogType == 5) {
                    DateTimePickerView dateTimePickerView = this.datePicker;
                    if (dateTimePickerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("datePicker");
                        throw null;
                    }
                    // Removes the day and month pickers from the DateTimePickerView's children,
                    // unlike type 4, which only hides the day picker.
                    dateTimePickerView.removeView(dateTimePickerView.getDayPickerView());
                    DateTimePickerView dateTimePickerView2 = this.datePicker;
                    if (dateTimePickerView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("datePicker");
                        throw null;
                    }
                    dateTimePickerView2.removeView(dateTimePickerView2.getMonthPickerView());
                }
            } else {
                DateTimePickerView dateTimePickerView = this.datePicker;
                if (dateTimePickerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("datePicker");
                    throw null;
                }
                PickerView dayPickerView = dateTimePickerView.getDayPickerView();
                Intrinsics.checkExpressionValueIsNotNull(dayPickerView, "datePicker.dayPickerView");
                // Passed to ViewUtilsKt.makeInvisible rather than removed, so the day picker stays
                // a child of the date view.
                ViewUtilsKt.makeInvisible(dayPickerView);
            }
        }
        // Buttons are wired last, after every column change.
        TextView textView = (TextView) defaults.findViewById(R.id.btn_done);
        Intrinsics.checkExpressionValueIsNotNull(textView, "dialog.btn_done");
        TextView textView2 = (TextView) defaults.findViewById(R.id.btn_cancel);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "dialog.btn_cancel");
        setClickListeners(textView, textView2);
        return defaults;
    }
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Supplies no separate view; the content comes entirely from createDialog.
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
        // Clears the view cache once the base class has torn the view down.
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
        public final DatePickerDialog newInstance(BaseDialogFragment.ActionListener actionListener) {
            Intrinsics.checkParameterIsNotNull(actionListener, "actionListener");
            return BaseDialogFragment.companion.createFragment(DatePickerDialog.class, 0, actionListener);
        }

        /**
         * Ignores its marker argument; it exists so the static companion can be built with null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
