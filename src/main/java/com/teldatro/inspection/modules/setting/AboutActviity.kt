/*
 * An About screen that shows a fixed version label, opens the device's app market for rating, and
 * checks a server for a newer release. The update check asks ConfigApi for release data and
 * compares its version code with 3001. If the user confirms, it downloads the APK into the app's
 * external downloads folder and hands the file to the system installer through buildInstallIntent.
 * A loading tip covers the request and is shown again with progress during the download, which
 * hides it on success or failure.
 */
package com.teldatro.inspection.modules.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.http.FileDownloader
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.Priority
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.entity.request
import kotlinx.android.synthetic.main.activity_about.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 描述: 关于页面
 */
@ContentLayout(R.layout.activity_about)
@Priority(R.color.colorContent)
class AboutActviity : BaseActivity() {

    /**
     * Runs the request in a lifecycle-bound coroutine; the last callback hides the loading tip
     * once the request finishes, after either the data callback or the error toast.
     */
    private fun getUpdateVersion() {
        showTipLoading("获取版本中...")
        launchWithLifecycle {
            ConfigApi.instance.checkUpdate(1).request({ data, _ ->
                data?.run {
                    // The dialog and toasts are UI work, so the data handling switches to the main
                    // dispatcher first.
                    withContext(Dispatchers.Main) {
                        // A missing version_code counts as 0, so it reports the latest version;
                        // for example "3002" opens the dialog and "3001" shows the toast. The 3001
                        // here is separate from the label set in initData.
                        if ((version_code?.toInt() ?: 0) > 3001) {
                            with(NormalDialog(this@AboutActviity)) {
                                content(update_log)
                                style(1)
                                title(app_name)
                                btnNum(2)
                                btnTextColor(*intArrayOf(getResColor(this@AboutActviity, R.color.colorAccent), getResColor(this@AboutActviity, R.color.colorAccent)))
                                btnText(*arrayOf("取消", "立即更新"))
                                titleTextSize(23f)
                                showAnim(BounceTopEnter())
                                dismissAnim(SlideBottomExit())
                                show()
                                // The first button only closes the dialog; the second closes it
                                // and starts the download.
                                setOnBtnClickL(OnBtnClickL { dismiss() }, OnBtnClickL {
                                    dismiss()
                                    this@AboutActviity.launchWithLifecycle {
                                        // The download runs on the Default dispatcher, off the
                                        // main thread.
                                        withContext(Dispatchers.Default) {
                                            // The file is always written as cdz.apk in the
                                            // app-specific downloads folder. A null apk_url_text
                                            // or an unavailable folder throws here.
                                            FileDownloader.instance.download(apk_url_text!!, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath, "cdz.apk", object : FileDownloader.DownloadListener {
                                                override fun onDownloadSuccess(file: File) {
                                                    hideTipLoading()
                                                    // The success callback may not run on the main
                                                    // thread, so starting the installer is sent to Main
                                                    // within the lifecycle scope.
                                                    this@AboutActviity.launchWithLifecycle(Lifecycle.Event.ON_DESTROY, Dispatchers.Main) {
                                                        installApk(file, this@AboutActviity)
                                                    }
                                                }

                                                override fun onDownloading(progress: Int) {
                                                    // The progress value is appended to the tip, for
                                                    // example 42 gives "...42%".
                                                    showTipLoading("下载中,请稍等..." + progress + "%")
                                                }

                                                override fun onDownloadFailed(e: Exception) {
                                                    hideTipLoading()
                                                    // Uses fixed fallback text when the exception has no
                                                    // message.
                                                    showToastAt(e.message ?: "下载失败")
                                                }
                                            })
                                        }
                                    }
                                })
                            }
                        } else {
                            showInfoToast("您的版本已是最新版本")
                        }
                    }
                }
            }, { showErrorToast(it.message) }, { hideTipLoading() })
        }
    }

    /**
     * Reuses the base title bar and hides its divider; if the base returns null, nothing is
     * changed.
     */
    override fun createTitleBar() = super.createTitleBar()?.apply { setDividerVisible(false) }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        tv_version.text = "v3.0.1"
        btn_comment.setOnClickListener {
            try {
                // Builds a market URI with this app's package name. If no market app can handle
                // it, startActivity throws and the catch shows the toast.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppManager.instance.application.packageName)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            } catch (e: Exception) {
                showErrorToast("您的手机还没有安装任何应用市场")
            }
        }
        // 点击暂不处理
        btn_introduce.setOnClickListener { }
        btn_update.setOnClickListener { getUpdateVersion() }
    }

    /**
     * The authority passed here must match the FileProvider declared in the app manifest, or
     * getUriForFile fails.
     */
    fun installApk(file: File, mAct: Activity) = mAct.startActivity(buildInstallIntent(file, "com.teldatro.inspection.FileProvider", true))

    /**
     * 构建
     *
     * @param file    File?
     * @param newTask Boolean
     * @return Intent?
     */
    private fun buildInstallIntent(file: File?, authority: String, newTask: Boolean): Intent? {
        if (file == null) return null
        val intent = Intent(Intent.ACTION_VIEW)
        // Below Android N a file URI is used. From N onward, a content URI from FileProvider with
        // a read grant is used instead, because exposing file URIs to other apps throws there.
        val data = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Uri.fromFile(file) else {
            // setFlags replaces all flags, so it must run before withNewTaskFlag adds NEW_TASK, or
            // that flag would be erased.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(this, authority, file)
        }
        // The APK MIME type lets the system package installer handle the intent.
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        return intent.withNewTaskFlag(newTask)
    }

    private fun Intent.withNewTaskFlag(newTask: Boolean): Intent {
        // addFlags returns the same intent, so both branches return the original object.
        return if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else this
    }

}
