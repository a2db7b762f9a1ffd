/*
 * Sets up the application process: construction installs a default refresh header, and onCreate
 * initializes crash reporting, load states, analytics, push channels, a notification channel, the
 * WeChat API and the login helper, but only in the process whose name matches the package. The
 * foreground and background callbacks start and cancel a request that stores the gap between
 * server time and the device clock in TimeOffsetPref. serverTimeJob is the only state those two
 * callbacks share, and wxApi is set in onCreate and then read by the broadcast receiver.
 */
package com.teldatro.inspection

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.util.Log

import androidx.annotation.Keep

import zenmerix.integrate.BaseApplication
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.isDebuggable

import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.MeizuRegister
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister
import com.mob.MobSDK
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.entity.TimeOffsetPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.LoginManager
import com.teldatro.inspection.utils.state.NotLoggedInState
import com.teldatro.inspection.widget.CarRefreshHeaderView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import social.wechat.sdk.core.WeChatHelper

@Keep
class App : BaseApplication() {

    /**
     * Runs when the instance is constructed, before onCreate, so every SmartRefreshLayout created
     * later falls back to a CarRefreshHeaderView.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            CarRefreshHeaderView(context)
        }
    }

    /**
     * Scans the running-process list and returns the name of the first entry whose pid matches, or
     * null when none matches.
     */
    private fun getAppName(pID: Int): String? {
        var processName: String? = null
        val am: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val l = am.runningAppProcesses
        val i = l.iterator()
        while (i.hasNext()) {
            val info = i.next() as ActivityManager.RunningAppProcessInfo
            try {
                if (info.pid == pID) {
                    processName = info.processName
                    return processName
                }
            } catch (e: Exception) {
            }

        }
        return processName
    }

    override fun onAppBack() {
        serverTimeJob?.cancel()
    }

    /**
     * Holds the latest server-time request so onAppBack can cancel it; each foreground call
     * overwrites it.
     */
    private var serverTimeJob: Job? = null
    override fun onAppFornt() {
        // GlobalScope ties the coroutine to no component, so only the stored hostTime request is
        // cancelled on backgrounding.
        GlobalScope.launch {
            //HostServerTime
            val hostTime = ConfigApi.instance.hostTime()
            serverTimeJob = hostTime
            hostTime.request({ data, _ ->
                data?.let {
                    // The response is multiplied by 1000 as seconds to milliseconds, then the
                    // device clock is subtracted, e.g. 2000 becomes 2_000_000, and minus a local
                    // 1_999_000 it gives 1000, meaning the device runs one second behind.
                    TimeOffsetPref.setValue((it * 1000) - System.currentTimeMillis())
                }
            }, { msg ->
                withContext(Dispatchers.Main) {
                    Log.e("HostServerTime", msg.message)
                }
            })
        }
    }

    private lateinit var wxApi: IWXAPI//微信api
    override fun onCreate() {
        super.onCreate()
        val pid = Process.myPid()
        // A null lookup becomes "", which never equals a package name, so that process skips all
        // initialization below.
        val processAppName = getAppName(pid) ?: ""
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
        if (processAppName.equals(applicationContext.packageName, ignoreCase = true)) {

            WeChatHelper.getInstance().init(this, "YOUR_WECHAT_APP_ID")
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
            // Registers five load states, NotLoggedInState among them, with the loading state as
            // the default.
            LoadUtils.builder().run {
                setDefaultState(LoadingLoadState::class.java)
                register(LoadingLoadState())
                register(EmptyLoadState())
                register(NetworkErrorLoadState())
                register(ErrorLoadState())
                register(NotLoggedInState())
                build()
            }
            MobSDK.init(this)
            // SDK logging follows whether the build is debuggable.
            UMConfigure.setLogEnabled(isDebuggable())
            UMConfigure.init(
                this, UMConfigure.DEVICE_TYPE_PHONE, null
            )
            // Page views must be reported by hand in legacy manual mode rather than collected
            // automatically.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL)
            //初始化云推送通道
            PushServiceFactory.init(this)
            // Registers with the cloud push service first; the vendor channel registrations
            // further down come after it.
            PushServiceFactory.getCloudPushService().register(this, "YOUR_ALIYUN_PUSH_APP_KEY", "YOUR_ALIYUN_PUSH_APP_SECRET", null)

            //创建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                //1. 设置渠道的基本属性
                val channel = NotificationChannel("1", "默认推送通道", NotificationManager.IMPORTANCE_HIGH)
                channel.description = "默认推送通道"
                channel.enableLights(true)
                channel.lightColor = Color.BLUE
                channel.enableVibration(true)
                //2. 在NotificationManager中创建通道
                nm.createNotificationChannel(channel)
            }

            //初始化小米推送通道
            MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            //初始化华为推送通道
            HuaWeiRegister.register(this)
            //初始化OPPO推送通道
            OppoRegister.register(applicationContext, "YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET");
            //初始化魅族推送通道
            MeizuRegister.register(applicationContext, "YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY");
            //初始化VIVO推送通道
            VivoRegister.register(applicationContext);

            // Creates the WeChat API object and registers the app once right away.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi!!.registerApp("YOUR_WECHAT_APP_ID");
            // Registers the app again each time the refresh broadcast arrives. The receiver is
            // registered on the application, so it stays active for the life of the process.
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                }
            }.run {
                registerReceiver(this, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            }

            // The login helper is initialized last, after the WeChat and push setup.
            LoginManager.initAuthHelper(this)
        }
    }
}
