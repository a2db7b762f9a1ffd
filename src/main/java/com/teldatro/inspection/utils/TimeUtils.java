package com.teldatro.inspection.utils;

import com.teldatro.inspection.entity.TimeOffsetPref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    public final static TimeUtils INSTANCE = new TimeUtils();
    private TimeUtils() {
    }

    /**
     * Device clock plus the stored TimeOffsetPref value, which is in milliseconds because it is
     * added to currentTimeMillis.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() + ((Number) TimeOffsetPref.INSTANCE.getValue()).longValue();
    }

    /**
     * A time stamp (seconds, or milliseconds when it has 13 digits or more) as "yyyy-MM-dd"; any
     * other text is returned as it is, and null as "".
     */
    public static String formatAsYMD(Object time) {
        if (time == null) {
            return "";
        }
        String text = time.toString().trim();
        long stamp;
        try {
            stamp = Long.parseLong(text);
        } catch (NumberFormatException e) {
            return text;
        }
        if (text.length() < 13) {
            stamp *= 1000L;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(stamp));
    }
}
