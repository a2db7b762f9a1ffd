/*
 * Sets up fingerprint login: it initialises the fingerprint library, then runs identification
 * allowing up to maxRetries attempts. On a match it makes a random key and sends it to the server
 * with a login flag. Only after the server accepts does it store the flag and key in preferences
 * and close the screen. A mismatch updates the prompt text, while running out of attempts or a
 * device lockout shows a dialog whose dismissal finishes the activity. initData makes the first
 * start() call, and later calls come only from onResume after onPause has cancelled
 * identification.
 */
package com.teldatro.inspection.modules.setting

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.FingerprintKeyPref
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.ThreadUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

@ContentLayout(R.layout.activity_set_fingerprint)
class SetFingerprintActivity : BaseActivity() {
    /**
     * Built when the activity is constructed; init() in initData must run before any startIdentify
     * call.
     */
    private val fingerprintIdentify = FingerprintIdentify(this)

    // 设置指纹时, 最大失败次数
    private val maxRetries = 5

    /**
     * Set only in onPause. It lets onResume restart identification after a pause without starting
     * a second run on the first resume after initData.
     */
    private var identifyCancelled = false

    override fun initData(bundle: Bundle?) {
        // 初始化指纹识别
        fingerprintIdentify.setSupportAndroidL(true)
        fingerprintIdentify.setExceptionListener(ErrorHandler)
        fingerprintIdentify.init()

        ThreadUtils.sleep(100)
        start()
    }

    fun start() {
        // maxRetries (5) is passed as the attempt limit, and all UI reactions come from the
        // listener callbacks below.
        fingerprintIdentify.startIdentify(maxRetries, object : BaseFingerprint.IdentifyListener {
            override fun onSucceed() {
                showTipLoading()
                val params = HashMap<String, Any>()
                // A random key, not one that the phone number gives away.
                val key = UUID.randomUUID().toString().replace("-", "")
                // The same key is stored locally only in the success callback, so local prefs
                // change only once the server has accepted it.
                params["zhiwen_info"] = key
                params["zhiwen_login"] = "1"

                launchWithLifecycle {
                    MainApi.instance
                        .appendUser(params)
                        .request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                FingerprintLoginPref.setValue("1")
                                FingerprintKeyPref.setValue(key)
                                finish()
                                showInfoToast("设置成功")
                            }
                        }, { e ->
                            showErrorToast(e.message)
                        }, {
                            // Clears the loading indicator opened by showTipLoading above.
                            hideTipLoading()
                        })
                }
            }

            /**
             * 弹窗提示尝试次数过多，弹窗关闭后退出页面
             */
            override fun onStartFailedByDeviceLocked() {
                val roundDialog =
                    NormalDialog(this@SetFingerprintActivity).content("尝试次数过多，请稍后重试")
                        .style(1).btnNum(1).btnTextColor(*intArrayOf(getResColor(R.color.colorAccent))).btnText(*arrayOf("知道了"))
                        .titleTextSize(23f).showAnim(BounceTopEnter()).dismissAnim(SlideBottomExit())
                roundDialog.show()
                // Finishing in the dismiss listener makes the button, and any other way of
                // dismissing, leave the screen.
                roundDialog.setOnDismissListener { finish() }
                roundDialog.setOnBtnClickL(
                    OnBtnClickL { roundDialog.dismiss() }
                )
            }

            /**
             * 提示再试一次
             */
            override fun onNotMatch(i: Int) {
                ThreadUtils.sleep(100)
                // The same view is looked up again on each call; text and colour are rewritten on
                // every mismatch while identification goes on.
                findViewById<TextView>(R.id.tv_set_fingerprint).text = "再试一次\n请确认已在手机系统中录入该指纹"
                findViewById<TextView>(R.id.tv_set_fingerprint).setTextColor(Color.parseColor("#FF461B"))
            }

            override fun onFailed(isLocked: Boolean) {
                // Only the not-locked case shows the message and dialog. When isLocked is true,
                // this callback changes nothing.
                if (!isLocked) {
                    ThreadUtils.sleep(100)
                    findViewById<TextView>(R.id.tv_set_fingerprint).text = "尝试次数过多，请稍后重试"
                    findViewById<TextView>(R.id.tv_set_fingerprint).setTextColor(Color.parseColor("#FF461B"))

                    val roundDialog =
                        NormalDialog(this@SetFingerprintActivity).content("尝试次数过多，请稍后重试")
                            .style(1).btnNum(1).btnTextColor(*intArrayOf(getResColor(R.color.colorAccent))).btnText(*arrayOf("知道了"))
                            .titleTextSize(23f).showAnim(BounceTopEnter()).dismissAnim(SlideBottomExit())
                    roundDialog.show()
                    roundDialog.setOnDismissListener { finish() }
                    roundDialog.setOnBtnClickL(
                        OnBtnClickL { roundDialog.dismiss() }
                    )
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also cancels here, in addition to the cancel in onPause.
        fingerprintIdentify.cancelIdentify()
    }

    override fun onPause() {
        super.onPause()
        // 在onPause()方法中停止指纹识别
        fingerprintIdentify.cancelIdentify()
        // Marks that the run was stopped so that onResume knows to call start() again.
        identifyCancelled = true
    }

    override fun onResume() {
        super.onResume()
        if (identifyCancelled) {
            // Reset before start() so that a later resume without a pause does not start
            // identification twice.
            identifyCancelled = false
            start()
        }
    }

    /**
     * 可在此处处理想到的指纹异常
     */
    private object ErrorHandler : BaseFingerprint.ExceptionListener {
        override fun onCatchException(exception: Throwable?) {
            // Exceptions reported by the library are only logged, and only when runIfDebuggable
            // allows it; the screen gets no other notice.
            runIfDebuggable { Log.e("title_order_dialog", "setset", exception) }
        }
    }
}
