package zenmerix.integrate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import zenmerix.integrate.R;
import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.manager.AppManager;

@d.j
public final class ActivityLauncher {

    /**
     * Shared by every launch method, so an accepted launch from any caller blocks all of them for
     * 400 ms.
     */
    private static long lastClickTime;

    // ignores calls that come within 400 ms of the last accepted one
    public static final void runDebounced(d.b0.c.a<d.u> next) {
        d.b0.d.j.b(next, "next");
        long currentTimeMillis = System.currentTimeMillis();
        // The check is strict, so a call exactly 400 ms later is dropped. The time is updated only
        // on accepted calls, so dropped calls do not extend the window.
        if (currentTimeMillis - lastClickTime > 400) {
            lastClickTime = currentTimeMillis;
            next.invoke();
        }
    }

    // the mask bits mark arguments that take their default value
    public static void startActivity$default(BaseActivity baseActivity, Class activity, int animStyle, d.b0.c.l intentBuilder, int mask, Object marker) {
        // Bit 2 defaults animStyle to 1 and bit 4 defaults intentBuilder to null.
        startActivity(baseActivity, activity, (mask & 2) != 0 ? 1 : animStyle, (mask & 4) != 0 ? null : intentBuilder);
    }

    public static final void startActivity(BaseActivity baseActivity, Class<? extends Activity> activity, int animStyle, d.b0.c.l<? super Intent, d.u> intentBuilder) {
        d.b0.d.j.b(baseActivity, "$this$startActivity");
        d.b0.d.j.b(activity, "activity");
        // A negative request code makes this a plain start with no result delivered.
        startActivityForResult(baseActivity, activity, -1, animStyle, intentBuilder);
    }

    public static void startActivityForResult$default(BaseActivity baseActivity, Class activity, int requestCode, int animStyle, d.b0.c.l intentBuilder, int mask, Object marker) {
        // Bits 4 and 8 are used here because requestCode takes bit 2.
        startActivityForResult(baseActivity, activity, requestCode, (mask & 4) != 0 ? 1 : animStyle, (mask & 8) != 0 ? null : intentBuilder);
    }

    public static final void startActivityForResult(BaseActivity baseActivity, Class<? extends Activity> activity, int requestCode, int animStyle, d.b0.c.l<? super Intent, d.u> intentBuilder) {
        d.b0.d.j.b(baseActivity, "$this$startActivityForResult");
        d.b0.d.j.b(activity, "activity");
        final class StartForResultTask extends d.b0.d.k implements d.b0.c.a {
            StartForResultTask() {
                super(0);
            }

            public final void launch() {
                Intent intent = new Intent(baseActivity, activity);
                if (intentBuilder != null) {
                    // The builder runs before the style extra is written, so any style it puts in
                    // the intent is overwritten.
                    intentBuilder.b(intent);
                }
                intent.putExtra("activity_anim_style", animStyle);
                Bundle bundle;
                // Styles 1 to 3 choose the open animation; any other value, including 0, starts
                // with no options bundle.
                switch (animStyle) {
                    case 1:
                        bundle = androidx.core.app.b_2.a(baseActivity, R.anim.swipeback_open_enter, R.anim.swipeback_open_exit).a();
                        break;
                    case 2:
                        bundle = androidx.core.app.b_2.a(baseActivity, R.anim.fade_in, R.anim.fade_out).a();
                        break;
                    case 3:
                        bundle = androidx.core.app.b_2.a(baseActivity, 0, 0).a();
                        break;
                    default:
                        bundle = null;
                        break;
                }
                ActivityHelper.prepareForLaunch(baseActivity);
                baseActivity.startActivityForResult(intent, requestCode, bundle);
            }

            @Override
            public Object invoke() {
                launch();
                return d.u.a;
            }
        }
        runDebounced(new StartForResultTask());
    }

    public static void overrideFinishAnimation$default(BaseActivity baseActivity, Integer animStyle, int mask, Object marker) {
        overrideFinishAnimation(baseActivity, (mask & 1) != 0 ? null : animStyle);
    }

    public static final void overrideFinishAnimation(BaseActivity baseActivity, Integer num) {
        d.b0.d.j.b(baseActivity, "$this$finishAnimConfig");
        // With no explicit style, the launch-time extra is used. It defaults to 1 when the
        // activity was not started through these methods.
        int i = num != null ? num.intValue() : baseActivity.getIntent().getIntExtra("activity_anim_style", 1);
        // Style 0 uses the custom close animations. They apply only when both extras are set,
        // because -1 marks a missing one.
        if (i != 0) {
            switch (i) {
                case 1:
                    baseActivity.overridePendingTransition(R.anim.swipeback_close_enter, R.anim.swipeback_close_exit);
                    return;
                case 2:
                    baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    return;
                case 3:
                    baseActivity.overridePendingTransition(0, 0);
                    return;
                // Unknown styles leave the pending transition untouched.
                default:
                    return;
            }
        } else {
            int intExtra = baseActivity.getIntent().getIntExtra("activity_anim_custom_close_enter", -1);
            int intExtra2 = baseActivity.getIntent().getIntExtra("activity_anim_custom_close_exit", -1);
            if (!(intExtra == -1 || intExtra2 == -1)) {
                baseActivity.overridePendingTransition(intExtra, intExtra2);
            }
        }
    }

    public static void startActivity$default(BaseFragment fragment, Class activity, int animStyle, d.b0.c.l intentBuilder, int mask, Object marker) {
        startActivity(fragment, activity, (mask & 2) != 0 ? 1 : animStyle, (mask & 4) != 0 ? null : intentBuilder);
    }

    public static final void startActivity(BaseFragment fragment, Class<? extends Activity> activity, int animStyle, d.b0.c.l<? super Intent, d.u> intentBuilder) {
        d.b0.d.j.b(fragment, "$this$startActivity");
        d.b0.d.j.b(activity, "activity");
        startActivityForResult(fragment, activity, -1, animStyle, intentBuilder);
    }

    public static void startActivityForResult$default(BaseFragment fragment, Class activity, int requestCode, int animStyle, d.b0.c.l intentBuilder, int mask, Object marker) {
        startActivityForResult(fragment, activity, requestCode, (mask & 4) != 0 ? 1 : animStyle, (mask & 8) != 0 ? null : intentBuilder);
    }

    public static final void startActivityForResult(BaseFragment fragment, Class<? extends Activity> activity, int requestCode, int animStyle, d.b0.c.l<? super Intent, d.u> intentBuilder) {
        d.b0.d.j.b(fragment, "$this$startActivityForResult");
        d.b0.d.j.b(activity, "activity");
        final class FragmentStartForResultTask extends d.b0.d.k implements d.b0.c.a {
            FragmentStartForResultTask() {
                super(0);
            }

            public final void launch() {
                Intent intent = new Intent(fragment.getContext(), activity);
                if (intentBuilder != null) {
                    intentBuilder.b(intent);
                }
                intent.putExtra("activity_anim_style", animStyle);
                Bundle bundle;
                // falls back to the application context when the fragment is detached
                switch (animStyle) {
                    case 1: {
                        Context context = fragment.getContext();
                        bundle = androidx.core.app.b_2.a(context == null ? AppManager.instance.getApplication() : context,
                                R.anim.swipeback_open_enter, R.anim.swipeback_open_exit).a();
                        break;
                    }
                    case 2: {
                        Context context = fragment.getContext();
                        bundle = androidx.core.app.b_2.a(context == null ? AppManager.instance.getApplication() : context,
                                R.anim.fade_in, R.anim.fade_out).a();
                        break;
                    }
                    case 3: {
                        Context context = fragment.getContext();
                        bundle = androidx.core.app.b_2.a(context == null ? AppManager.instance.getApplication() : context,
                                0, 0).a();
                        break;
                    }
                    default:
                        bundle = null;
                        break;
                }
                // Unlike the activity variant, this does not call prepareForLaunch.
                fragment.startActivityForResult(intent, requestCode, bundle);
            }

            @Override
            public Object invoke() {
                launch();
                return d.u.a;
            }
        }
        runDebounced(new FragmentStartForResultTask());
    }

    public static void startActivity$default(Context context, Class activity, int animStyle, d.b0.c.l intentBuilder, int mask, Object marker) {
        startActivity(context, activity, (mask & 2) != 0 ? 1 : animStyle, (mask & 4) != 0 ? null : intentBuilder);
    }

    public static final void startActivity(Context context, Class<? extends Activity> activity, int animStyle, d.b0.c.l<? super Intent, d.u> intentBuilder) {
        d.b0.d.j.b(activity, "activity");
        // A null context makes the call a no-op, and the debounce time is not touched.
        if (context == null) {
            return;
        }
        final class StartTask extends d.b0.d.k implements d.b0.c.a {
            StartTask() {
                super(0);
            }

            public final void launch() {
                Intent intent = new Intent(context, activity);
                if (intentBuilder != null) {
                    intentBuilder.b(intent);
                }
                intent.putExtra("activity_anim_style", animStyle);
                Bundle bundle;
                switch (animStyle) {
                    case 1:
                        bundle = androidx.core.app.b_2.a(context, R.anim.swipeback_open_enter, R.anim.swipeback_open_exit).a();
                        break;
                    case 2:
                        bundle = androidx.core.app.b_2.a(context, R.anim.fade_in, R.anim.fade_out).a();
                        break;
                    case 3:
                        bundle = androidx.core.app.b_2.a(context, 0, 0).a();
                        break;
                    default:
                        bundle = null;
                        break;
                }
                // Contexts that are not an Activity skip prepareForLaunch.
                if (context instanceof Activity) {
                    ActivityHelper.prepareForLaunch((Activity) context);
                }
                context.startActivity(intent, bundle);
            }

            @Override
            public Object invoke() {
                launch();
                return d.u.a;
            }
        }
        runDebounced(new StartTask());
    }

    public static void startActivityWithCustomAnimation$default(Context context, Class activity, int enterAnim, int exitAnim, int closeEnter, int closeExit, d.b0.c.l intentBuilder, int mask, Object marker) {
        // Bits 8, 16 and 32 default both close animations to -1 and the builder to null. With -1
        // close animations, overrideFinishAnimation leaves the close transition alone.
        startActivityWithCustomAnimation(context, activity, enterAnim, exitAnim, (mask & 8) != 0 ? -1 : closeEnter, (mask & 16) != 0 ? -1 : closeExit, (mask & 32) != 0 ? null : intentBuilder);
    }

    public static final void startActivityWithCustomAnimation(Context context, Class<? extends Activity> activity, int enterAnim, int exitAnim, int closeEnter, int closeExit, d.b0.c.l<? super Intent, d.u> intentBuilder) {
        d.b0.d.j.b(activity, "activity");
        if (context == null) {
            return;
        }
        final class StartWithCustomAnimationTask extends d.b0.d.k implements d.b0.c.a {
            StartWithCustomAnimationTask() {
                super(0);
            }

            public final void launch() {
                Intent intent = new Intent(context, activity);
                if (intentBuilder != null) {
                    intentBuilder.b(intent);
                }
                // style 0 tells the started activity to use the custom close animations
                intent.putExtra("activity_anim_style", 0);
                intent.putExtra("activity_anim_custom_close_enter", closeEnter);
                intent.putExtra("activity_anim_custom_close_exit", closeExit);
                if (context instanceof Activity) {
                    ActivityHelper.prepareForLaunch((Activity) context);
                }
                context.startActivity(intent);
                // The open transition can only be overridden on an Activity context, right after
                // startActivity; other contexts keep the default.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
                }
            }

            @Override
            public Object invoke() {
                launch();
                return d.u.a;
            }
        }
        runDebounced(new StartWithCustomAnimationTask());
    }
}
