package zenmerix.integrate.manager

import zenmerix.integrate.BaseApplication

object AppManager {
    private var application: BaseApplication? = null

    fun init(application: BaseApplication) {
        // Throws on a second call, including after getApplication has initialized lazily.
        if (this.application != null) {
            throw RuntimeException("AppManager只能初始化一次")
        }
        this.application = application
        NetworkManager.init(application)
    }

    fun getApplication(): BaseApplication {
        if (application != null) return application!!
        // Not initialized yet: look up the running Application through ActivityThread
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread =
                activityThreadClass.getMethod("currentActivityThread").invoke(null)
            val app = activityThreadClass.getMethod("getApplication").invoke(activityThread)
                    ?: throw NullPointerException("你需要在Manifest中注册")
            // Routed through init so NetworkManager also gets set up.
            init(app as BaseApplication)
            return application!!
        } catch (e: Exception) {
            throw NullPointerException("AppManager需要初始化")
        }
    }
}
