// Stand-in for PickerView's date-time picker (top.defaults.view), which no registry serves:
// wheels for year, month and day (type 1 adds hour and minute) that only offer moments between
// the start and end dates; getSelectedDate() is the moment the wheels show.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps one selected Calendar clamped between the start and end dates and rebuilds the wheels on
 * every change. refresh() fills year, then month, day and, for type 1, hour and minute, narrowing
 * each range only while the outer fields equal those of start or end. It then moves the selection
 * to the first listed value at or above the current one. A wheel's change listener writes its
 * field through setField, which keeps the day inside the month, and then refreshes. The refreshing
 * flag stops the selection changes made by fill from re-entering. Minutes step by minutesInterval,
 * with the first one rounded up.
 */
public class DateTimePickerView extends PickerViewGroup {

    /** setType value that adds the hour and minute wheels; any other value shows the date only. */
    private static final int TYPE_DATE_TIME = 1;

    private final PickerView yearView;
    private final PickerView monthView;
    private final PickerView dayView;
    private final PickerView hourView;
    private final PickerView minuteView;
    private Calendar start;
    private Calendar end;
    private Calendar selected = Calendar.getInstance();
    private int type = 3;
    private int minutesInterval = 1;
    private boolean refreshing;

    private static final class Item implements PickerView.PickerItem {
        final int value;
        final String text;

        Item(int value, String text) {
            this.value = value;
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        start = Calendar.getInstance();
        start.add(Calendar.YEAR, -10);
        end = Calendar.getInstance();
        end.add(Calendar.YEAR, 10);
        yearView = newWheel(context, Calendar.YEAR);
        monthView = newWheel(context, Calendar.MONTH);
        dayView = newWheel(context, Calendar.DAY_OF_MONTH);
        hourView = newWheel(context, Calendar.HOUR_OF_DAY);
        minuteView = newWheel(context, Calendar.MINUTE);
        addWheels();
        refresh();
    }

    private PickerView newWheel(Context context, final int field) {
        PickerView view = new PickerView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        view.setOnSelectedItemChangedListener((pickerView, previous, position) -> {
            if (refreshing) {
                return;
            }
            Item item = pickerView.getSelectedItem(Item.class);
            if (item != null) {
                setField(field, item.value);
                refresh();
            }
        });
        return view;
    }

    private void addWheels() {
        removeAllViews();
        addView(yearView);
        addView(monthView);
        addView(dayView);
        if (type == TYPE_DATE_TIME) {
            addView(hourView);
            addView(minuteView);
        }
    }

    public void setType(int type) {
        this.type = type;
        addWheels();
        refresh();
    }

    public void setMinutesInterval(int interval) {
        this.minutesInterval = Math.max(1, interval);
        refresh();
    }

    public void setStartDate(Calendar date) {
        start = (Calendar) date.clone();
        refresh();
    }

    public void setEndDate(Calendar date) {
        end = (Calendar) date.clone();
        refresh();
    }

    public Calendar getSelectedDate() {
        return (Calendar) selected.clone();
    }

    public PickerView getDayPickerView() {
        return dayView;
    }

    public PickerView getMonthPickerView() {
        return monthView;
    }

    /** Sets one field and keeps the day inside the new month. */
    private void setField(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }

    private static boolean same(Calendar a, Calendar b, int... fields) {
        for (int field : fields) {
            if (a.get(field) != b.get(field)) {
                return false;
            }
        }
        return true;
    }

    private void refresh() {
        if (yearView == null) {
            return;
        }
        refreshing = true;
        if (selected.before(start)) {
            selected = (Calendar) start.clone();
        } else if (selected.after(end)) {
            selected = (Calendar) end.clone();
        }
        fill(yearView, Calendar.YEAR, start.get(Calendar.YEAR), end.get(Calendar.YEAR), 1, "年", 0);

        boolean startYear = same(selected, start, Calendar.YEAR);
        boolean endYear = same(selected, end, Calendar.YEAR);
        fill(monthView, Calendar.MONTH, startYear ? start.get(Calendar.MONTH) : 0,
                endYear ? end.get(Calendar.MONTH) : 11, 1, "月", 1);

        boolean startMonth = startYear && same(selected, start, Calendar.MONTH);
        boolean endMonth = endYear && same(selected, end, Calendar.MONTH);
        fill(dayView, Calendar.DAY_OF_MONTH, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), 1, "日", 0);

        if (type == TYPE_DATE_TIME) {
            boolean startDay = startMonth && same(selected, start, Calendar.DAY_OF_MONTH);
            boolean endDay = endMonth && same(selected, end, Calendar.DAY_OF_MONTH);
            fill(hourView, Calendar.HOUR_OF_DAY, startDay ? start.get(Calendar.HOUR_OF_DAY) : 0,
                    endDay ? end.get(Calendar.HOUR_OF_DAY) : 23, 1, "时", 0);
            boolean startHour = startDay && same(selected, start, Calendar.HOUR_OF_DAY);
            boolean endHour = endDay && same(selected, end, Calendar.HOUR_OF_DAY);
            int firstMinute = startHour ? start.get(Calendar.MINUTE) : 0;
            firstMinute = (firstMinute + minutesInterval - 1) / minutesInterval * minutesInterval;
            fill(minuteView, Calendar.MINUTE, firstMinute, endHour ? end.get(Calendar.MINUTE) : 59, minutesInterval, "分", 0);
        }
        refreshing = false;
    }

    /** Lists from..to on the wheel and moves the selection to the nearest listed value. */
    private void fill(PickerView view, int field, int from, int to, int step, String suffix, int shown) {
        List<Item> items = new ArrayList<>();
        for (int value = from; value <= to; value += step) {
            items.add(new Item(value, (value + shown) + suffix));
        }
        if (items.isEmpty()) {
            items.add(new Item(from, (from + shown) + suffix));
        }
        int current = selected.get(field);
        int position = items.size() - 1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).value >= current) {
                position = i;
                break;
            }
        }
        view.setItems(items, null);
        view.setSelectedItemPosition(position);
        setField(field, items.get(position).value);
    }
}
