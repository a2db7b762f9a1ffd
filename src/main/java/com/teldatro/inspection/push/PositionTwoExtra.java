/*
 * One shared callback that tags an Intent with "position" 2: invoke casts its single argument to
 * Intent, calls putExtras and returns Unit, so Kotlin callers can use it as a function.
 */
package com.teldatro.inspection.push;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PositionTwoExtra extends Lambda implements Function1 {
    public static final PositionTwoExtra INSTANCE = new PositionTwoExtra();

    PositionTwoExtra() {
        super(1);
    }

    public final void putExtras(Intent it) {
        it.putExtra("position", 2);
    }

    @Override
    public Object invoke(Object obj) {
        putExtras((Intent) obj);
        return Unit.INSTANCE;
    }
}
