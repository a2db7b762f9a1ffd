package com.teldatro.inspection.modules;

import android.content.Intent;

import zenmerix.integrate.base.BaseActivity;

import zenmerix.integrate.utils.ActivityLauncher;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata
public final class WebNoTokenLauncher {
    // Bits in mask mark the arguments that take their default values.
    public static void startWebNoTokenActivity$default(BaseActivity baseActivity, String url, String title, int requestCode, int mask, Object marker) {
        if ((mask & 2) != 0) {
            title = null;
        }
        if ((mask & 4) != 0) {
            requestCode = 1;
        }
        startWebNoTokenActivity(baseActivity, url, title, requestCode);
    }

    /**
     * Only url and an optional title are sent. There is no share flag, type or activity id.
     */
    public static final void startWebNoTokenActivity(BaseActivity baseActivity, String url, String title, int requestCode) {
        Intrinsics.checkParameterIsNotNull(baseActivity, "$this$startWebNoTokenActivity");
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Fills the extras of the intent that opens the web page.
        final class NoTokenExtras extends Lambda implements Function1 {
            NoTokenExtras() {
                super(1);
            }

            public final void putExtras(Intent it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.putExtra("url", url);
                if (title != null) {
                    it.putExtra("title", title);
                }
            }

            @Override
            public Object invoke(Object o) {
                putExtras((Intent) o);
                return Unit.INSTANCE;
            }
        }
        // The target is WebNoTokenActivity, not WebActivity.
        ActivityLauncher.startActivity(baseActivity, WebNoTokenActivity.class, requestCode, new NoTokenExtras());
    }
}
