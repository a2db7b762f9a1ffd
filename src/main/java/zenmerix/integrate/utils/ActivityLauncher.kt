/*
 * Starts activities from a BaseActivity, a BaseFragment or any Context, with a debounce, an open
 * animation chosen by animStyle, and that style stored in the intent under "activity_anim_style".
 * In the started activity, overrideFinishAnimation reads that extra to pick the matching close
 * animation. For style 0 it uses the custom close pair that startActivityWithCustomAnimation
 * stored instead. The extras lambda runs before the style is put, so a caller's own
 * "activity_anim_style" is overwritten.
 */
@file:JvmName("ActivityLauncher")

package zenmerix.integrate.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import zenmerix.integrate.R
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.manager.AppManager

/**
 * Top-level and shared by every launcher here, so a launch from any screen blocks launches from
 * all others for 400 ms.
 */
private var lastClickTime: Long = 0

// ignores calls that come within 400 ms of the last accepted one
fun runDebounced(next: () -> Unit) {
    val currentTimeMillis = System.currentTimeMillis()
    // Example: after an accepted call at 1000 ms, a call at 1400 gives 400, which is not above
    // 400, so it is dropped; one at 1401 runs.
    if (currentTimeMillis - lastClickTime > 400) {
        lastClickTime = currentTimeMillis
        next.invoke()
    }
}

/**
 * Styles 1 to 3 pair with the close animations in overrideFinishAnimation, and 3 is a bundle with
 * no animation. Any other style gives null, which leaves the system's default transition.
 */
private fun openAnimation(context: Context, animStyle: Int): Bundle? = when (animStyle) {
    1 -> ActivityOptionsCompat.makeCustomAnimation(context, R.anim.swipeback_open_enter, R.anim.swipeback_open_exit).toBundle()
    2 -> ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle()
    3 -> ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle()
    else -> null
}

// the mask bits mark arguments that take their default value
// Bit 2 defaults animStyle to 1 and bit 4 defaults intentBuilder to null.
@JvmOverloads
fun BaseActivity.startActivity(activity: Class<out Activity>, animStyle: Int = 1, extras: ((Intent) -> Unit)? = null) {
    // A negative request code asks for no result, so this is a plain start.
    startActivityForResult(activity, -1, animStyle, extras)
}

@JvmOverloads
fun BaseActivity.startActivityForResult(activity: Class<out Activity>, requestCode: Int, animStyle: Int = 1, extras: ((Intent) -> Unit)? = null) {
    val baseActivity = this
    runDebounced {
        val intent = Intent(baseActivity, activity)
        if (extras != null) {
            extras(intent)
        }
        intent.putExtra("activity_anim_style", animStyle)
        val bundle = openAnimation(baseActivity, animStyle)
        ActivityHelper.prepareForLaunch(baseActivity)
        baseActivity.startActivityForResult(intent, requestCode, bundle)
    }
}

@JvmOverloads
fun BaseActivity.overrideFinishAnimation(animStyle: Int? = null) {
    // Without an argument the style comes from the starting intent; a missing extra counts as
    // style 1.
    val i = animStyle ?: intent.getIntExtra("activity_anim_style", 1)
    if (i != 0) {
        // Styles other than 0 to 3 leave the pending transition untouched.
        when (i) {
            1 -> overridePendingTransition(R.anim.swipeback_close_enter, R.anim.swipeback_close_exit)
            2 -> overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            3 -> overridePendingTransition(0, 0)
            else -> return
        }
    } else {
        val intExtra = intent.getIntExtra("activity_anim_custom_close_enter", -1)
        val intExtra2 = intent.getIntExtra("activity_anim_custom_close_exit", -1)
        // Both ids must be set; -1, the default in startActivityWithCustomAnimation, means no
        // custom close animation.
        if (!(intExtra == -1 || intExtra2 == -1)) {
            overridePendingTransition(intExtra, intExtra2)
        }
    }
}

@JvmOverloads
fun BaseFragment.startActivity(activity: Class<out Activity>, animStyle: Int = 1, extras: ((Intent) -> Unit)? = null) {
    startActivityForResult(activity, -1, animStyle, extras)
}

@JvmOverloads
fun BaseFragment.startActivityForResult(activity: Class<out Activity>, requestCode: Int, animStyle: Int = 1, extras: ((Intent) -> Unit)? = null) {
    val fragment = this
    runDebounced {
        val intent = Intent(fragment.context, activity)
        if (extras != null) {
            extras(intent)
        }
        intent.putExtra("activity_anim_style", animStyle)
        // falls back to the application context when the fragment is detached
        val bundle = openAnimation(fragment.context ?: AppManager.instance.application, animStyle)
        fragment.startActivityForResult(intent, requestCode, bundle)
    }
}

@JvmOverloads
fun Context?.startActivity(activity: Class<out Activity>, animStyle: Int = 1, extras: ((Intent) -> Unit)? = null) {
    val context = this ?: return
    runDebounced {
        val intent = Intent(context, activity)
        if (extras != null) {
            extras(intent)
        }
        intent.putExtra("activity_anim_style", animStyle)
        val bundle = openAnimation(context, animStyle)
        if (context is Activity) {
            ActivityHelper.prepareForLaunch(context)
        } else {
            // A context that is not an activity has no task to start into, so Android requires a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent, bundle)
    }
}

/** context.startActivity<SomeActivity>() { intent -> ... } */
inline fun <reified T : Activity> Context?.startActivity(animStyle: Int = 1, noinline extras: ((Intent) -> Unit)? = null) =
    startActivity(T::class.java, animStyle, extras)

@JvmOverloads
fun Context?.startActivityWithCustomAnimation(activity: Class<out Activity>, enterAnim: Int, exitAnim: Int, closeEnter: Int = -1, closeExit: Int = -1, extras: ((Intent) -> Unit)? = null) {
    val context = this ?: return
    runDebounced {
        val intent = Intent(context, activity)
        if (extras != null) {
            extras(intent)
        }
        // style 0 tells the started activity to use the custom close animations
        intent.putExtra("activity_anim_style", 0)
        intent.putExtra("activity_anim_custom_close_enter", closeEnter)
        intent.putExtra("activity_anim_custom_close_exit", closeExit)
        if (context is Activity) {
            ActivityHelper.prepareForLaunch(context)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        if (context is Activity) {
            // The enter and exit pair is applied only when the caller is an activity; from other
            // contexts they are ignored.
            context.overridePendingTransition(enterAnim, exitAnim)
        }
    }
}
