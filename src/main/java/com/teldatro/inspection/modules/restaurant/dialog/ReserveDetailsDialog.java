/*
 * Builds a bottom sheet where the user picks a party size, a visit date and a start and end time
 * from four horizontal lists, then hands the choice to a caller-set callback. onCreateDialog reads
 * limits and preselected values from the fragment arguments, fills each adapter and wires click
 * listeners that keep a shared title line in step with the three selections. A date click rewrites
 * the day of both time lists, and a start click can clear the end choice. Confirm checks date,
 * start and end in that order, and only then invokes the callback and dismisses.
 */
package com.teldatro.inspection.modules.restaurant.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.utils.DateUtils;
import zenmerix.integrate.utils.DimensionUtils;
import zenmerix.integrate.utils.ResourcesKt;
import zenmerix.integrate.utils.ToastKt;
import zenmerix.integrate.utils.ToastUtilsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.teldatro.inspection.R;
import com.teldatro.inspection.utils.TimeUtils;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class ReserveDetailsDialog extends BottomSheetDialogFragment {
    /**
     * Only ever cleared, in clearViewCache; the null check there covers the case where it was
     * never created.
     */
    private HashMap viewCache;

    /**
     * Each adapter keeps its own selected index, and the dialog reads these indexes rather than
     * the views when building the title and the confirm result.
     */
    private final PeopleAdapter peopleAdapter = new PeopleAdapter();

    private final DateAdapter dateAdapter = new DateAdapter();
    /**
     * Two separate instances over the same kind of slot list, so start and end can hold different
     * selections.
     */
    private final TimeAdapter startTimeAdapter = new TimeAdapter();
    private final TimeAdapter endTimeAdapter = new TimeAdapter();

    /**
     * Receives the party size, the start time and the end time in milliseconds; it may stay null,
     * in which case confirm only dismisses.
     */
    private Function3<? super Integer, ? super Long, ? super Long, Unit> confirmListener;

    /**
     * Must be set before the user taps confirm for the result to be delivered; a later call
     * replaces the earlier listener.
     */
    public final void setConfirmListener(Function3<? super Integer, ? super Long, ? super Long, Unit> listener) {
        confirmListener = listener;
    }

    @Override
    @SuppressLint({"SetTextI18n", "InflateParams"})
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the top activity from AppManager when the fragment has no context, so the
        // dialog and the inflater still get one.
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext() == null ? AppManager.instance.getActivityTop() : getContext());
        Context mContext = getContext() == null ? AppManager.instance.getActivityTop() : getContext();
        // Inflated with no parent, hence the suppressed InflateParams lint warning.
        final View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_reserve_details, null);
        dialog.setContentView(root);
        // getArguments must be non-null here. Missing keys fall back to 0, and a 0 preselect
        // matches no list entry, which leaves each adapter's default selection.
        int selectPeople = getArguments().getInt("selectPeople", 0);
        long selectStartTime = getArguments().getLong("selectStartTime", 0);
        long selectEndTime = getArguments().getLong("selectEndTime", 0);

        // All four lists scroll horizontally and are not reversed.
        RecyclerView rvDialogNum = root.findViewById(R.id.rv_dialog_num);
        rvDialogNum.setLayoutManager(new LinearLayoutManager(getContext() == null ? AppManager.instance.getActivityTop() : getContext(), RecyclerView.HORIZONTAL, false));
        rvDialogNum.setAdapter(peopleAdapter);
        RecyclerView rvDialogDate = root.findViewById(R.id.rv_dialog_date);
        rvDialogDate.setLayoutManager(new LinearLayoutManager(getContext() == null ? AppManager.instance.getActivityTop() : getContext(), RecyclerView.HORIZONTAL, false));
        rvDialogDate.setAdapter(dateAdapter);
        RecyclerView rvDialogStartTime = root.findViewById(R.id.rv_dialog_start_time);
        rvDialogStartTime.setLayoutManager(new LinearLayoutManager(getContext() == null ? AppManager.instance.getActivityTop() : getContext(), RecyclerView.HORIZONTAL, false));
        rvDialogStartTime.setAdapter(startTimeAdapter);
        RecyclerView rvDialogEndTime = root.findViewById(R.id.rv_dialog_end_time);
        rvDialogEndTime.setLayoutManager(new LinearLayoutManager(getContext() == null ? AppManager.instance.getActivityTop() : getContext(), RecyclerView.HORIZONTAL, false));
        rvDialogEndTime.setAdapter(endTimeAdapter);

        // 8dp spacers at both ends of each horizontal list
        View peopleHeader = new View(getContext());
        // Each spacer is 8dp wide and 1px high; adding it as a header shifts every data item's
        // layout position by one, which convert compensates for with getHeaderLayoutCount.
        peopleHeader.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(8.0F), 1));
        peopleAdapter.addHeaderView(peopleHeader, 0, LinearLayout.HORIZONTAL);
        View peopleFooter = new View(getContext());
        peopleFooter.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(8.0F), 1));
        peopleAdapter.addFooterView(peopleFooter, 0, LinearLayout.HORIZONTAL);

        View dateHeader = new View(getContext());
        dateHeader.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(8.0F), 1));
        dateAdapter.addHeaderView(dateHeader, 0, LinearLayout.HORIZONTAL);
        View dateFooter = new View(getContext());
        dateFooter.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(8.0F), 1));
        dateAdapter.addFooterView(dateFooter, 0, LinearLayout.HORIZONTAL);

        View startTimeHeader = new View(getContext());
        startTimeHeader.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(8.0F), 1));
        startTimeAdapter.addHeaderView(startTimeHeader, 0, LinearLayout.HORIZONTAL);
        View startTimeFooter = new View(getContext());
        startTimeFooter.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(8.0F), 1));
        startTimeAdapter.addFooterView(startTimeFooter, 0, LinearLayout.HORIZONTAL);
        View endTimeHeader = new View(getContext());
        endTimeHeader.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(8.0F), 1));
        endTimeAdapter.addHeaderView(endTimeHeader, 0, LinearLayout.HORIZONTAL);
        View endTimeFooter = new View(getContext());
        endTimeFooter.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(8.0F), 1));
        endTimeAdapter.addFooterView(endTimeFooter, 0, LinearLayout.HORIZONTAL);

        // Party sizes run from 1 to the people argument inclusive; with people 4 the list is 1, 2,
        // 3, 4, and with 0 or a missing key it is empty.
        ArrayList<Integer> peopleData = new ArrayList<>();

        for (int i = 1; i <= getArguments().getInt("people"); i++) {
            peopleData.add(i);
        }
        peopleAdapter.setNewData(peopleData);
        // Selects the entry equal to selectPeople; if none matches, PeopleAdapter keeps its
        // default index 0, the first size.
        peopleAdapter.selectByValue(selectPeople);

        peopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<Object, BaseViewHolder> adapter, View view, int position) {
                peopleAdapter.setSelectedPosition(position);
                // The title shows both times only when start and end are both chosen, otherwise
                // just the party size. The count is the selected index plus one, which equals the
                // value because the data is 1..N in order.
                if (startTimeAdapter.getSelectedPosition() >= 0 && endTimeAdapter.getSelectedPosition() >= 0) {
                    TextView tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
                    tvDialogTitle.setText(String.valueOf(peopleAdapter.getSelectedPosition() + 1) + "人" + "," + DateUtils.format(((Number) startTimeAdapter.getData().get(startTimeAdapter.getSelectedPosition())).longValue(), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())) + "-" + DateUtils.format(((Number) endTimeAdapter.getData().get(endTimeAdapter.getSelectedPosition())).longValue(), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())));
                } else {
                    TextView tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
                    tvDialogTitle.setText(String.valueOf(peopleAdapter.getSelectedPosition() + 1) + "人");
                }
            }
        });
        // Bounds for the time slots; only their time of day is used, since populateSlots moves
        // them onto today's date.
        long startTime = getArguments().getLong("start_time", 0);
        long endTime = getArguments().getLong("end_time", 0);

        dateAdapter.populateDates();
        // Marks the day matching selectStartTime by year, month and day; the time lists are not
        // moved to that day here, only on a later date click.
        dateAdapter.selectDate(selectStartTime);
        dateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<Object, BaseViewHolder> adapter, View view, int position) {
                dateAdapter.setSelectedPosition(position);
                // Moves every start and end slot onto the tapped day while keeping their times of
                // day, so the existing selected indexes now point at times on that day.
                startTimeAdapter.applyDate(((Number) dateAdapter.getData().get(position)).longValue());
                endTimeAdapter.applyDate(((Number) dateAdapter.getData().get(position)).longValue());
                if (startTimeAdapter.getSelectedPosition() >= 0 && endTimeAdapter.getSelectedPosition() >= 0) {
                    TextView tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
                    tvDialogTitle.setText(String.valueOf(peopleAdapter.getSelectedPosition() + 1) + "人" + "," + DateUtils.format(((Number) startTimeAdapter.getData().get(startTimeAdapter.getSelectedPosition())).longValue(), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())) + "-" + DateUtils.format(((Number) endTimeAdapter.getData().get(endTimeAdapter.getSelectedPosition())).longValue(), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())));
                } else {
                    TextView tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
                    tvDialogTitle.setText(String.valueOf(peopleAdapter.getSelectedPosition() + 1) + "人");
                }
            }
        });
        // Slots must be built before selectTime, which searches the current list for an exact
        // millisecond match.
        startTimeAdapter.populateSlots(startTime, endTime);
        startTimeAdapter.selectTime(selectStartTime);
        startTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<Object, BaseViewHolder> adapter, View view, int position) {
                startTimeAdapter.setSelectedPosition(position);
                // Compares the new start with the end list's entry at the same index; when that
                // entry is not later, the end selection drops to -1, so the title below falls back
                // to the party size only.
                if (((Number) startTimeAdapter.getData().get(startTimeAdapter.getSelectedPosition())).longValue() >= ((Number) endTimeAdapter.getData().get(position)).longValue()) {
                    endTimeAdapter.setSelectedPosition(-1);
                }
                if (startTimeAdapter.getSelectedPosition() >= 0 && endTimeAdapter.getSelectedPosition() >= 0) {
                    TextView tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
                    tvDialogTitle.setText(String.valueOf(peopleAdapter.getSelectedPosition() + 1) + "人" + "," + DateUtils.format(((Number) startTimeAdapter.getData().get(startTimeAdapter.getSelectedPosition())).longValue(), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())) + "-" + DateUtils.format(((Number) endTimeAdapter.getData().get(endTimeAdapter.getSelectedPosition())).longValue(), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())));
                } else {
                    TextView tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
                    tvDialogTitle.setText(String.valueOf(peopleAdapter.getSelectedPosition() + 1) + "人");
                }
            }
        });
        endTimeAdapter.populateSlots(startTime, endTime);
        endTimeAdapter.selectTime(selectEndTime);
        endTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<Object, BaseViewHolder> adapter, View view, int position) {
                // With no start chosen, any end is accepted, but the title is left unchanged until
                // a later click.
                if (startTimeAdapter.getSelectedPosition() < 0) {
                    endTimeAdapter.setSelectedPosition(position);
                } else {
                    // With a start chosen, the end must be strictly later; an equal or earlier
                    // slot leaves the end selection as it was and only shows a toast.
                    if (((Number) startTimeAdapter.getData().get(startTimeAdapter.getSelectedPosition())).longValue() >= ((Number) endTimeAdapter.getData().get(position)).longValue()) {
                        ToastKt.showToastAt("开始时间必须大于结束时间");
                    } else {
                        endTimeAdapter.setSelectedPosition(position);
                        TextView tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
                        tvDialogTitle.setText(String.valueOf(peopleAdapter.getSelectedPosition() + 1) + "人" + "," + DateUtils.format(((Number) startTimeAdapter.getData().get(startTimeAdapter.getSelectedPosition())).longValue(), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())) + "-" + DateUtils.format(((Number) endTimeAdapter.getData().get(endTimeAdapter.getSelectedPosition())).longValue(), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())));
                    }
                }
            }
        });

        AppCompatImageView ivClose = root.findViewById(R.id.iv_close);
        // The close icon dismisses without calling the listener.
        ivClose.setOnClickListener(new DismissClickListener(dialog));
        TextView tvConfirm = root.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Checks run date, then start, then end, and stop at the first missing choice with
                // an error toast; the dialog stays open.
                if (dateAdapter.getSelectedPosition() < 0) {
                    ToastUtilsKt.showErrorToast("请选择到店日期");
                } else if (startTimeAdapter.getSelectedPosition() < 0) {
                    ToastUtilsKt.showErrorToast("请选择到店时间");
                } else if (endTimeAdapter.getSelectedPosition() < 0) {
                    ToastUtilsKt.showErrorToast("请选择结束时间");
                } else {
                    if (confirmListener != null) {
                        // Party size is the index plus one; the two times are cast straight to
                        // Long from the time lists, after any applyDate call has moved them onto
                        // the chosen day.
                        confirmListener.invoke(peopleAdapter.getSelectedPosition() + 1, (Long) startTimeAdapter.getData().get(startTimeAdapter.getSelectedPosition()), (Long) endTimeAdapter.getData().get(endTimeAdapter.getSelectedPosition()));
                    }
                    // Dismisses after a complete selection even when no listener is set.
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Lists party sizes as text with a unit suffix and highlights the selected one with the accent
     * background and white text.
     */
    public static class PeopleAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        public PeopleAdapter() {
            super(R.layout.text_view);
        }

        /**
         * Starts at 0, unlike the other adapters' -1, so the first size counts as chosen before
         * any click.
         */
        private int selectedPosition;

        /**
         * Scans the data and selects the index whose value equals the argument. With duplicates
         * the last match wins, and with no match the selection is untouched. Each match calls
         * setSelectedPosition, which redraws the list.
         */
        public final void selectByValue(int value) {
            int index = 0;
            for (Object element : getData()) {
                int i = index;
                index++;
                // Throws if the counter has wrapped past Integer.MAX_VALUE into negatives.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Integer v = (Integer) element;
                if (v != null && value == v.intValue()) {
                    setSelectedPosition(i);
                }
            }
        }

        /**
         * Redraws the whole list so the old highlight clears and the new one shows.
         */
        public final void setSelectedPosition(int i) {
            selectedPosition = i;
            notifyDataSetChanged();
        }

        public final int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            helper.setText(R.id.text_view, item + "人");

            // Layout position counts the 8dp header, so subtracting getHeaderLayoutCount turns it
            // into a data index; with one header, the item at layout position 3 is data index 2.
            if (selectedPosition == helper.getLayoutPosition() - this.getHeaderLayoutCount()) {
                TextView tvTab = helper.getView(R.id.text_view);
                tvTab.setBackgroundResource(R.drawable.button_fill_corners100_accent);
                tvTab.setTextColor(ResourcesKt.getResColor(mContext, R.color.white));
            } else {
                TextView tvTab = helper.getView(R.id.text_view);
                tvTab.setBackground(null);
                tvTab.setTextColor(ResourcesKt.getResColor(mContext, R.color.textVital));
            }
        }

    }

    /**
     * Shows the next fifteen days as month.day text and tracks which one is picked.
     */
    private final static class DateAdapter extends BaseQuickAdapter {
        public DateAdapter() {
            super(R.layout.text_view);
        }
        @Override
        public void convert(BaseViewHolder holder, Object o) {
            convertDate(holder, ((Number) o).longValue());
        }

        /**
         * -1 means no date chosen; the confirm check treats any negative value as missing.
         */
        private int selectedPosition = -1;

        public final void setSelectedPosition(int i) {
            selectedPosition = i;
            notifyDataSetChanged();
        }

        public final int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Same highlight rule as the other adapters, comparing the selected index with the item's
         * data index.
         */
        protected void convertDate(BaseViewHolder helper, long item) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date(item));
            // Calendar.MONTH is zero-based, hence the +1; a timestamp on 7 March displays as 3.7.
            helper.setText(R.id.text_view, String.valueOf(instance.get(Calendar.MONTH) + 1) + "." + instance.get(Calendar.DAY_OF_MONTH));

            if (selectedPosition == helper.getLayoutPosition() - this.getHeaderLayoutCount()) {
                TextView tvTab = helper.getView(R.id.text_view);
                tvTab.setBackgroundResource(R.drawable.button_fill_corners100_accent);
                tvTab.setTextColor(ResourcesKt.getResColor(mContext, R.color.white));
            } else {
                TextView tvTab = helper.getView(R.id.text_view);
                tvTab.setBackground(null);
                tvTab.setTextColor(ResourcesKt.getResColor(mContext, R.color.textVital));
            }
        }


        // Today and the following 14 days
        public final void populateDates() {
            // Builds fifteen timestamps, i from 0 to 14, each the current time plus i whole days,
            // so every entry keeps the current time of day.
            ArrayList<Long> dates = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUtils.getCurrentTime());
            for (int i = 0; i <= 14; i++) {
                // The int product peaks at 86400000 × 14 = 1209600000, still below
                // Integer.MAX_VALUE, before it is widened to long in the addition.
                dates.add(calendar.getTimeInMillis() + 86400000 * i);
            }
            setNewData(dates);
        }

        /**
         * Selects the entry on the same calendar day as the argument, ignoring time of day; with
         * no match the selection stays as before.
         */
        public final void selectDate(long date) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(date);
            int i = 0;
            for (Object l : getData()) {
                int position = i;
                i++;
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis((Long) l);
                if (calendar1.get(Calendar.YEAR) == (calendar2.get(Calendar.YEAR))
                        && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
                        && (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH))) {
                    setSelectedPosition(position);
                }
            }
        }


    }

    /**
     * Holds half-hour time slots as millisecond timestamps and shows them as HH:mm; the dialog
     * uses one instance for start and one for end.
     */
    private final static class TimeAdapter extends BaseQuickAdapter {
        public TimeAdapter() {
            super(R.layout.text_view);
        }

        @Override
        public void convert(BaseViewHolder holder, Object o) {
            convertTime(holder, ((Number) o).longValue());
        }

        /**
         * -1 means no time chosen; the title and confirm logic both test for a negative index.
         */
        private int selectedPosition = -1;

        public final int getSelectedPosition() {
            return selectedPosition;
        }

        public final void setSelectedPosition(int i) {
            selectedPosition = i;
            notifyDataSetChanged();
        }

        protected void convertTime(BaseViewHolder helper, long item) {
            helper.setText(R.id.text_view, DateUtils.format(item, new SimpleDateFormat("HH:mm", Locale.getDefault())));
            if (selectedPosition == helper.getLayoutPosition() - this.getHeaderLayoutCount()) {
                TextView tvTab = helper.getView(R.id.text_view);
                tvTab.setBackgroundResource(R.drawable.button_fill_corners100_accent);
                tvTab.setTextColor(ResourcesKt.getResColor(mContext, R.color.white));
            } else {
                TextView tvTab = helper.getView(R.id.text_view);
                tvTab.setBackground(null);
                tvTab.setTextColor(ResourcesKt.getResColor(mContext, R.color.textVital));
            }
        }

        // Moves every slot to the given day, keeping its time of day
        public final void applyDate(long date) {
            // For each slot, copies the year, month and day from the argument and writes the new
            // timestamp back at the same index, so the list length and the selected index do not
            // change. A 10:30 slot on today, given any time on the 9th, becomes 10:30 on the 9th.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(date);
            int i = 0;
            for (Object l : getData()) {
                int position = i;
                i++;
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis((Long) l);
                calendar2.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
                calendar2.set(Calendar.MONTH, (calendar1.get(Calendar.MONTH)));
                calendar2.set(Calendar.DAY_OF_MONTH, (calendar1.get(Calendar.DAY_OF_MONTH)));
                getData().set(position, calendar2.getTimeInMillis());
            }

        }

        /**
         * Rebuilds the list as half-hour slots on today's date, from the time of day of startTime
         * rounded up to the time of day of endTime rounded down, with the end slot itself
         * excluded. The selection is not reset.
         */
        public final void populateSlots(long startTime, long endTime) {

            Calendar curr = Calendar.getInstance();
            curr.setTimeInMillis(TimeUtils.getCurrentTime());

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(startTime);
            // Only the hour, minute and smaller fields of startTime survive; its date is replaced
            // by today's.
            startCalendar.set(Calendar.YEAR, curr.get(Calendar.YEAR));
            startCalendar.set(Calendar.MONTH, curr.get(Calendar.MONTH));
            startCalendar.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH));

            // Round the start up to the next half hour
            int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            int startMin = startCalendar.get(Calendar.MINUTE);
            // Rounding examples: 10:45 becomes 11:00, 10:15 becomes 10:30, and 10:00 stays;
            // seconds and milliseconds are kept. At 23:45 the hour is set to 24, which the lenient
            // Calendar rolls to 00:00 of the next day.
            if (startMin > 30) {
                startCalendar.set(Calendar.HOUR_OF_DAY, startHour + 1);
                startCalendar.set(Calendar.MINUTE, 0);
            } else if (startMin > 0) {
                startCalendar.set(Calendar.MINUTE, 30);
            }

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(endTime);
            endCalendar.set(Calendar.YEAR, curr.get(Calendar.YEAR));
            endCalendar.set(Calendar.MONTH, curr.get(Calendar.MONTH));
            endCalendar.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH));

            // Round the end down to the previous half hour
            endCalendar.get(Calendar.HOUR_OF_DAY);
            int endMin = endCalendar.get(Calendar.MINUTE);
            // Rounding examples: 21:45 becomes 21:30, 21:10 becomes 21:00, and 21:00 stays.
            if (endMin > 30) {
                endCalendar.set(Calendar.MINUTE, 30);
            } else if (endMin > 0) {
                endCalendar.set(Calendar.MINUTE, 0);
            }
            // The existing list is emptied in place before refilling.
            getData().clear();
            // When the rounded start is not before the rounded end, the list stays empty and no
            // time can be picked.
            if (startCalendar.getTimeInMillis() < endCalendar.getTimeInMillis()) {
                // 30-minute slots
                for (long slot = startCalendar.getTimeInMillis(); slot < endCalendar.getTimeInMillis(); slot += (long) 1800000) {
                    getData().add(slot);
                }
            }

            // Redraws after the in-place changes to the data list.
            notifyDataSetChanged();

        }

        /**
         * Selects the slot whose timestamp equals the argument to the millisecond, so a value on
         * another day or with different seconds matches nothing and leaves the selection
         * unchanged.
         */
        public final void selectTime(long time) {
            int i = 0;
            for (Object l : getData()) {
                int position = i;
                i++;
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                if (l != null && time == ((Long) l).longValue()) {
                    setSelectedPosition(position);
                }
            }
        }
    }

    /**
     * Empties the cache but keeps the map for reuse.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Clears the cache after the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
