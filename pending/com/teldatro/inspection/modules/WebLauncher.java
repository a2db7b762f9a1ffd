package com.teldatro.inspection.modules;

import android.content.Intent;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.base.BaseFragment;

import zenmerix.integrate.utils.ActivityLauncher;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata
public final class WebLauncher {
    /**
     * Launches WebActivity from an activity. url must not be null, and the title extra is added
     * only when a title is given.
     */
    public static final void startWebActivity(BaseActivity baseActivity, String url, String title, boolean isShare, int requestCode, Integer type) {
        Intrinsics.checkParameterIsNotNull(baseActivity, "$this$startWebActivity");
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Fills the extras of the intent that opens the web page.
        final class ActivityExtras extends Lambda implements Function1 {
            ActivityExtras() {
                super(1);
            }

            public final void putExtras(Intent it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.putExtra("url", url);
                it.putExtra("is_share", isShare);
                // An Integer argument selects the Serializable overload of putExtra, so a null
                // type is stored as null instead of being unboxed.
                it.putExtra("type", type);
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
        ActivityLauncher.startActivity(baseActivity, WebActivity.class, requestCode, new ActivityExtras());
    }

    // Bits in mask mark the arguments that take their default values.
    public static void startWebActivity(BaseActivity baseActivity, String url, String title, boolean isShare, int requestCode, Integer type, int mask, Object marker) {
        // url never takes a default. Bits: 2 sets title to null, 4 sets isShare to false, 8 sets
        // requestCode to 1, 16 sets type to null. For example, mask 12 keeps title and type but
        // resets isShare and requestCode.
        if ((mask & 2) != 0) {
            title = null;
        }
        if ((mask & 4) != 0) {
            isShare = false;
        }
        if ((mask & 8) != 0) {
            // The default request code is 1, not a "no result" value.
            requestCode = 1;
        }
        if ((mask & 16) != 0) {
            type = null;
        }
        startWebActivity(baseActivity, url, title, isShare, requestCode, type);
    }

    public static final void startWebActivity(BaseFragment baseFragment, String url, String title, boolean isShare, int requestCode, Integer type, Integer activityId) {
        Intrinsics.checkParameterIsNotNull(baseFragment, "$this$startWebActivity");
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Fills the extras of the intent that opens the web page.
        final class FragmentExtras extends Lambda implements Function1 {
            FragmentExtras() {
                super(1);
            }

            public final void putExtras(Intent it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.putExtra("url", url);
                it.putExtra("is_share", isShare);
                it.putExtra("type", type);
                // Only the fragment variant sends activity_id. It goes through the same
                // Serializable overload, so null is allowed.
                it.putExtra("activity_id", activityId);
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
        ActivityLauncher.startActivity(baseFragment, WebActivity.class, requestCode, new FragmentExtras());
    }

    // Bits in mask mark the arguments that take their default values.
    public static void startWebActivity(BaseFragment baseFragment, String url, String title, boolean isShare, int requestCode, Integer type, Integer activityId, int mask, Object marker) {
        if ((mask & 2) != 0) {
            title = null;
        }
        if ((mask & 4) != 0) {
            isShare = false;
        }
        if ((mask & 8) != 0) {
            requestCode = 1;
        }
        if ((mask & 16) != 0) {
            type = null;
        }
        // This variant has one more bit than the activity variant: 32 sets activityId to null.
        if ((mask & 32) != 0) {
            activityId = null;
        }
        startWebActivity(baseFragment, url, title, isShare, requestCode, type, activityId);
    }
}
