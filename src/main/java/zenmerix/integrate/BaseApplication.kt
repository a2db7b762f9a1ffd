package zenmerix.integrate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import zenmerix.integrate.manager.AppManager

/**
 * The application base: sets up AppManager, keeps its activity stack, and tells the subclass when
 * the app goes to the background (no activity started any more) and back to the foreground.
 */
open class BaseApplication : Application() {

    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        AppManager.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppManager.instance.activityStack.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0) onAppFornt()
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                if (--startedActivities == 0) onAppBack()
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                AppManager.instance.activityStack.remove(activity)
            }
        })
    }

    override fun onTerminate() {
        AppManager.release()
        super.onTerminate()
    }

    /** The last started activity has stopped: the app is in the background. */
    open fun onAppBack() {}

    /** The first activity has started: the app is in the foreground. */
    open fun onAppFornt() {}
}
