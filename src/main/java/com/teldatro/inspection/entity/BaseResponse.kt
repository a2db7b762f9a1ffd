/*
 * Wraps server replies as code, msg and data, and routes them through request(). request() awaits
 * a reply and sends it to onSuccess for code 32 or any code in 10000..19999. Other outcomes go to
 * onFailure, or to a jump back to MainActivity for code 32 and parse errors. The caller's
 * onFinally always runs before any re-login redirect. Codes 27, 28 and 20065 close every activity
 * except MainActivity and open a login screen. lastRedirectTime limits that screen to once per
 * second.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep
import okhttp3.MediaType
import okhttp3.RequestBody
import android.content.Intent
import android.util.Log
import androidx.core.app.ActivityOptionsCompat
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.net.LoadResult.LoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.account.FingerprintLoginActivity
import com.teldatro.inspection.modules.account.LoginManager
import com.teldatro.inspection.modules.account.PatternLoginActivity
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.setting.SettingActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


/**
 * T is the type of the data field, and code decides how request() routes the reply.
 */
@Keep
data class BaseResponse<T>(
    val code: Int?,
    val msg: String?,
    val data: T?
)

/**
 * okHttp转换
 */
internal fun String.toRequestBody(): RequestBody = RequestBody.create(MediaType.parse("text/plain"), this)


/**
 * onSuccess receives data plus the server code, and onFailure receives a LoadResult. onFinally
 * receives the failure, or null after success or after a silent return. Setting tokenDisabledCheck
 * to false skips the re-login redirect.
 */
suspend fun <T> Deferred<BaseResponse<T>>.request(
    onSuccess: suspend CoroutineScope.(t: T?, code: Int?) -> Unit,
    onFailure: suspend CoroutineScope.(t: LoadResult) -> Unit,
    onFinally: (suspend CoroutineScope.(r: LoadResult?) -> Unit)? = null,
    tokenDisabledCheck: Boolean = true,
    ) { //这里的泛型T标识BaseResponse->data字段的类型
    /**
     * Stays -1 until a reply with a code arrives, so the catch and finally blocks can still spot
     * login codes after a throw.
     */
    var controlCode = -1
    var error: LoadResult? = null
    try {
        val response = await() ?: throw LoadResult(LoadState.EMPTY)
        controlCode = response.code ?: controlCode //记录服务器内部返回错误码，没有返回就默认
        when (val code = response.code ?: throw LoadResult("状态码丢失")) {
            // On code 32, if MainActivity is already on top, the reply counts as success.
            // Otherwise onSuccess is never called.
            32 -> { //系统维护
                if (AppManager.instance.activityTop.javaClass != MainActivity::class.java)
                    withContext(Dispatchers.Main) {
                        for (ac in AppManager.instance.activityStack) {
                            if (ac.javaClass != MainActivity::class.java) ac.finish()
                        }
                        showToast("系统维护中...")
                        AppManager.instance.activityTop.startActivity(MainActivity::class.java, 2)
                    }
                else onSuccess(CoroutineScope(this), response.data, controlCode)
            }
            in 10000..19999 -> onSuccess(CoroutineScope(this), response.data, controlCode) //状态码在10000-19999之间
            // Code 20021 becomes an EMPTY failure rather than a coded error.
            20021 -> throw LoadResult(LoadState.EMPTY)
            else -> throw LoadResult(code, response.msg ?: "未知错误")
        }
    } catch (t: Throwable) {
        // Returning here skips onFailure, but the finally block still runs, with error still null.
        if (t is NullPointerException || t is CancellationException) return
        error = when {
            // Code 27 first throws LoadResult(27, msg) from the else branch, and this line
            // replaces it with NOT_LOGIN.
            controlCode == 27 || controlCode == 28 -> LoadResult(LoadState.NOT_LOGIN) //未登录
            else -> LoadResult.fromThrowable(t) //解析异常
        }

        // For parse errors onFailure is never called, so the caller only learns of the failure
        // through onFinally.
        if (error.state == LoadState.ERROR_PARSE) { //解析失败,直接带到主页
            if (AppManager.instance.activityTop.javaClass != MainActivity::class.java)
                withContext(Dispatchers.Main) {
                    for (ac in AppManager.instance.activityStack)
                        if (ac.javaClass != MainActivity::class.java) ac.finish()
                    AppManager.instance.activityTop.startActivity(MainActivity::class.java, 2)
                }
        } else { //其他错误正常返回
            // The stack trace is logged only in debuggable builds.
            withContext(Dispatchers.Main) { runIfDebuggable { Log.e("HTTP", "ERROR", t) } }
            onFailure(CoroutineScope(this), error)
        }
    } finally {
        onFinally?.invoke(CoroutineScope(this), error)

        //需要重新登录
        if (tokenDisabledCheck && (controlCode == 27 || controlCode == 28 || controlCode == 20065)) {
            withContext(Dispatchers.Main) {
                for (ac in AppManager.instance.activityStack) {
                    if (ac.javaClass != MainActivity::class.java) ac.finish()
                }
                // If two requests get code 27 at 5000 ms and 5400 ms, only the first opens a login
                // screen, but both close activities.
                if (lastRedirectTime + 1000 < System.currentTimeMillis()) {
                    lastRedirectTime = System.currentTimeMillis()
                    SettingActivity.refresh()
                    val activityTop = AppManager.instance.activityTop
                    // Fingerprint login is chosen first, then pattern login, then phone
                    // verification.
                    if (FingerprintLoginPref.getValue() == "1") {
                        val intent = Intent(activityTop, FingerprintLoginActivity::class.java)
                        intent.putExtra("activity_anim_style", 2)
                        activityTop.startActivity(
                            intent,
                            ActivityOptionsCompat.makeCustomAnimation(AppManager.instance.application, R.anim.fade_in, R.anim.fade_out).toBundle()
                        )
                    } else if (PatternLoginPref.getValue() == "1") {
                        val intent = Intent(activityTop, PatternLoginActivity::class.java)
                        intent.putExtra("activity_anim_style", 2)
                        activityTop.startActivity(
                            intent,
                            ActivityOptionsCompat.makeCustomAnimation(AppManager.instance.application, R.anim.fade_in, R.anim.fade_out).toBundle()
                        )
                    } else {
                        LoginManager.showPhoneVerificationLogin()
                    }
                }
            }
        }
    }
}

/**
 * Shared by every request() call and written only on the Main dispatcher.
 */
private var lastRedirectTime: Long = 0
