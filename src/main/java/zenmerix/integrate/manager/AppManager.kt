package zenmerix.integrate.manager

import android.app.Activity
import android.content.Context
import zenmerix.integrate.BaseApplication
import java.util.Stack

object AppManager {
    /**
     * The one way callers reach the manager: AppManager.instance from Kotlin and Java alike.
     */
    @JvmField
    val instance: AppManager = this

    private var app: BaseApplication? = null

    /** Set by release: the next init replaces [app], which until then still answers late callers. */
    private var released = false

    /**
     * Every activity from its onCreate to its onDestroy, the newest last. BaseApplication's
     * lifecycle callbacks keep it.
     */
    val activityStack = Stack<Activity>()

    /** The newest activity; throws NoSuchElementException while none exists. */
    val activityTop: Activity get() = activityStack.lastElement()

    /** The activity below the top one, or null when the top one is the only one. */
    val activityPrevious: Activity? get() = if (activityStack.size > 1) activityStack[activityStack.size - 2] else null

    /** The top activity, or the application while no activity exists. */
    fun getTopContext(): Context = if (activityStack.isEmpty()) application else activityTop

    fun init(application: BaseApplication) {
        // Throws on a second call, including after getApplication has initialized lazily.
        if (this.app != null && !released) {
            throw RuntimeException("AppManager只能初始化一次")
        }
        released = false
        this.app = application
        NetworkManager.init(application)
    }

    /**
     * Undoes init when the application terminates (BaseApplication.onTerminate, which only an
     * emulated process such as a test runner calls), so the next application can init again.
     * The old application stays until then: a request still running on a background thread
     * (the header and cookie interceptors) must not set the manager up lazily with it.
     */
    fun release() {
        released = true
        activityStack.clear()
    }

    val application: BaseApplication get() {
        if (app != null) return app!!
        // Not initialized yet: look up the running Application through ActivityThread
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread =
                activityThreadClass.getMethod("currentActivityThread").invoke(null)
            val app = activityThreadClass.getMethod("getApplication").invoke(activityThread)
                    ?: throw NullPointerException("你需要在Manifest中注册")
            // Routed through init so NetworkManager also gets set up.
            init(app as BaseApplication)
            return this.app!!
        } catch (e: Exception) {
            throw NullPointerException("AppManager需要初始化")
        }
    }
}
