/*
 * One shared callback that tags an Intent with "position" 1: invoke casts its single argument to
 * Intent, calls putExtras and returns Unit, so Kotlin callers can use it as a function.
 */
package com.teldatro.inspection.push;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PositionOneExtra extends Lambda implements Function1 {
    public static final PositionOneExtra INSTANCE = new PositionOneExtra();

    PositionOneExtra() {
        super(1);
    }

    public final void putExtras(Intent intent) {
        intent.putExtra("position", 1);
    }

    @Override
    public Object invoke(Object obj) {
        putExtras((Intent) obj);
        return Unit.INSTANCE;
    }
}
