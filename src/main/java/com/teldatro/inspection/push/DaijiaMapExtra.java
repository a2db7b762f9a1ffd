/*
 * Supplies one shared callback that fills an Intent for the web page screen: invoke casts its
 * argument to Intent, stores a fixed page address under "url", sets "is_share" to false and
 * returns Unit.
 */
package com.teldatro.inspection.push;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DaijiaMapExtra extends Lambda implements Function1 {
    public static final DaijiaMapExtra INSTANCE = new DaijiaMapExtra();

    DaijiaMapExtra() {
        super(1);
    }

    public final void putExtras(Intent it) {
        it.putExtra("url", "https://api.carservice.example/h5/daijia_map.html");
        it.putExtra("is_share", false);
    }

    @Override
    public Object invoke(Object obj) {
        putExtras((Intent) obj);
        return Unit.INSTANCE;
    }
}
