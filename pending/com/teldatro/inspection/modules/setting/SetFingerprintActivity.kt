package com.teldatro.inspection.modules.setting

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.get
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.StringPref14
import com.teldatro.inspection.entity.StringPref3
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.Md5Utils
import com.teldatro.inspection.utils.ThreadUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_set_fingerprint)
class SetFingerprintActivity : BaseActivity() {
    private val fingerprintIdentify = com.wei.android.lib.fingerprintidentify.a(this)

    // 设置指纹时, 最大失败次数
    private val maxRetries = 5

    override fun initData(bundle: Bundle?) {
        // 初始化指纹识别
        fingerprintIdentify.a(true)
        fingerprintIdentify.a(ErrorHandler)
        fingerprintIdentify.b()

        ThreadUtils.sleep(100)
        start()
    }

    fun start() {
        fingerprintIdentify.a(maxRetries, object : com.wei.android.lib.fingerprintidentify.c.a.e_2 {
            override fun a() {
                showTipLoading()
                val params = HashMap<String, String>()
                params["zhiwen_info"] = Md5Utils.md5("zhiwenLogin" + StringPref3.get())
                params["zhiwen_login"] = "1"

                launchWithLifecycle {
                    MainApi.getInstance()
                        .addUser(params)
                        .request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                StringPref14.set("1")
                                finish()
                                showInfoToast("设置成功")
                            }
                        }, { e ->
                            showErrorToast(e.message)
                        }, {
                            hideTipLoading()
                        })
                }
            }

            /**
             * 弹窗提示尝试次数过多，弹窗关闭后退出页面
             */
            override fun b() {
                val roundDialog =
                    com.flyco.dialog.c.a(this@SetFingerprintActivity).a("尝试次数过多，请稍后重试")
                        .c(1).a(1).a(*intArrayOf(getResColor(R.color.colorAccent))).a(*arrayOf("知道了"))
                        .c(23f).b(c.d.a.b.a()).a(c.d.a.c.a())
                roundDialog.show()
                roundDialog.setOnDismissListener { finish() }
                roundDialog.a(
                    com.flyco.dialog.a.a { roundDialog.dismiss() }
                )
            }

            /**
             * 提示再试一次
             */
            override fun a(i: Int) {
                ThreadUtils.sleep(100)
                findViewById<TextView>(R.id.tv_set_fingerprint).text = "再试一次\n请确认已在手机系统中录入该指纹"
                findViewById<TextView>(R.id.tv_set_fingerprint).setTextColor(Color.parseColor("#FF461B"))
            }

            override fun a(isLocked: Boolean) {
                if (!isLocked) {
                    ThreadUtils.sleep(100)
                    findViewById<TextView>(R.id.tv_set_fingerprint).text = "尝试次数过多，请稍后重试"
                    findViewById<TextView>(R.id.tv_set_fingerprint).setTextColor(Color.parseColor("#FF461B"))

                    val roundDialog =
                        com.flyco.dialog.c.a(this@SetFingerprintActivity).a("尝试次数过多，请稍后重试")
                            .c(1).a(1).a(*intArrayOf(getResColor(R.color.colorAccent))).a(*arrayOf("知道了"))
                            .c(23f).b(c.d.a.b.a()).a(c.d.a.c.a())
                    roundDialog.show()
                    roundDialog.setOnDismissListener { finish() }
                    roundDialog.a(
                        com.flyco.dialog.a.a { roundDialog.dismiss() }
                    )
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        fingerprintIdentify.a()
    }

    override fun onPause() {
        super.onPause()
        // 在onPause()方法中停止指纹识别
        fingerprintIdentify.a()
    }

    /**
     * 可在此处处理想到的指纹异常
     */
    private object ErrorHandler : com.wei.android.lib.fingerprintidentify.c.a.d_2 {
        override fun a(exception: Throwable) {
            runIfDebuggable { Log.e("title_order_dialog", "setset", exception) }
        }
    }
}
