/*
 * Drops any call that comes within 400 ms of the last accepted one; the time of the last accepted
 * call sits in one static field shared by all callers.
 */
package zenmerix.integrate.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ClickThrottle {
    private static long lastClickTime = 0L;

    private final static int THROTTLE_MS = 400;

    public static final void throttle(@NotNull final Function0<Unit> next) {
        Intrinsics.checkParameterIsNotNull(next, "next");
        final long currentTime = System.currentTimeMillis();
        // The test is strictly greater, so a call exactly 400 ms later is dropped; the first call
        // passes because lastClickTime starts at 0.
        if ((currentTime - lastClickTime) > THROTTLE_MS) {
            lastClickTime = currentTime;
            next.invoke();
        }
    }

}
