package com.teldatro.inspection.utils;

import zenmerix.integrate.utils.SharedPrefDelegate;
import com.teldatro.inspection.entity.TimeOffsetPref;

public final class TimeUtils {
    public final static TimeUtils INSTANCE = new TimeUtils();
    private TimeUtils() {
    }

    /**
     * Device clock plus the stored TimeOffsetPref value, which is in milliseconds because it is
     * added to currentTimeMillis.
     */
    public final long getCurrentTime() {
        return System.currentTimeMillis() + ((Number) SharedPrefDelegate.getValue$default(TimeOffsetPref.INSTANCE, null, 1, null)).longValue();
    }
}
