/*
 * Runs the launch screen: it shows a version label, requests runtime permissions through
 * AndPermission, and then chooses the next screen. Below Android Q it asks for location, both
 * external storage permissions and camera, and from Q on only for location and camera. Once the
 * needed permissions are held, the grant callbacks and the settings return all run the same
 * sequence. First comes a one-time cleanup of the cdz pictures folder, gated by BooleanPref2, then
 * a 2-second pause, then either an advert fetch leading to AdvertisementActivity or MainActivity,
 * or a direct jump to GuideActivity when BooleanPref3 is true. Permanently denied permissions show
 * a dialog that cannot be cancelled, and closing it opens system settings with request code 23;
 * onActivityResult then checks again and shows the dialog once more if anything is still missing.
 */
package com.teldatro.inspection.modules.spash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.deleteDir
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setStatusBarLightMode
import com.teldatro.inspection.R
import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.entity.BooleanPref2
import com.teldatro.inspection.entity.BooleanPref3
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.main.MainActivity
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import java.io.File

/**
 * The annotations turn swipe-back off and set activity_splash as the content layout.
 */
@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_splash)
class SplashActivity : BaseActivity(){

    /**
     * Sets a light status bar, fades the version label in toward full opacity and starts the
     * permission flow. The SetTextI18n warning is suppressed because the label is a hard-coded
     * literal.
     */
    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        setStatusBarLightMode(this,true)
        tv_version.text = "v3.0.1"
        tv_version.animate().alpha(1f)
        initParallaxBack()
    }



    /**
     * Builds a permission request whose set depends on the SDK level, attaches the granted and
     * denied callbacks, and starts it. Callbacks call this method again to re-ask when a request
     * ends without the needed permissions, so each call issues a brand new request.
     */
    fun initParallaxBack() {

        // Below Android Q (API 29) the two external storage permissions are requested together
        // with location and camera.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // 申请定位、存储和相机权限
            val permissionRequest = AndPermission.with(this).runtime()
                .permission(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                )
            // Continues only when both storage permissions appear in the granted list. For
            // example, if READ is granted but WRITE is not, control falls to the else branch and
            // all four permissions are requested again.
            permissionRequest.onGranted { permissions ->
                if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissions.contains(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    // Runs on GlobalScope, so this work is not tied to the activity's lifecycle.
                    // The isFinishing/isDestroyed check after the delay is what stops navigation
                    // from a closed splash.
                    GlobalScope.launch {
                        // BooleanPref2 acts as a run-once flag set to true before the cleanup. The
                        // cdz folder under the app's external Pictures directory is removed only
                        // while the flag is still false; later launches skip this block.
                        if(!BooleanPref2.getValue()){
                            BooleanPref2.setValue(true)
                            val pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            // If getExternalFilesDir returns null, the parent is null and File
                            // resolves to the relative path cdz.
                            val fileDirectory = File(pictures?.path, "cdz")
                            fileDirectory.deleteDir()
                            // The media scan is started on the main thread after the deletion and
                            // is passed the removed folder's path.
                            withContext(Dispatchers.Main) {
                                this@SplashActivity.scanMediaFile(this@SplashActivity, fileDirectory)
                            }
                        }
                        // Keeps the splash visible for 2000 ms before routing.
                        delay(2000)
                        // The user may leave during the wait. Returning here avoids starting a new
                        // screen from a finished or destroyed activity.
                        if (isFinishing || isDestroyed) return@launch
                        val logged = BooleanPref3.getValue()
                        // When BooleanPref3 is false the advert endpoint decides the next screen;
                        // when it is true the flow goes straight to GuideActivity.
                        if (!logged)
                            launchWithLifecycle {
                                // Both the success and failure handlers switch to
                                // Dispatchers.Main, because they start an activity and finish this
                                // one.
                                HomeApi.instance.getOpenAdvert().request(onSuccess = { advert, _ ->
                                    withContext(Dispatchers.Main) {
                                        // Any is_advert other than the string "0" opens
                                        // AdvertisementActivity. A null advert makes this
                                        // expression null, which also takes this branch, with
                                        // every extra set to null.
                                        if (advert?.is_advert != "0") {
                                            this@SplashActivity.startActivity(
                                                AdvertisementActivity::class.java
                                            ) { intent ->
                                                intent.putExtra("url", advert?.picture_url_text)
                                                // The advert fields are copied into the intent
                                                // extras under these string keys.
                                                intent.putExtra("url_address", advert?.url_address)
                                                intent.putExtra("jump", advert?.jump)
                                                intent.putExtra("second", advert?.second)
                                                intent.putExtra("advert_id", advert?.advert_id)
                                            }
                                            // Finishing removes the splash, so Back from the next
                                            // screen does not return here.
                                            finish()
                                        } else {
                                            this@SplashActivity.startActivity(
                                                MainActivity::class.java,
                                                2
                                            )
                                            finish()
                                        }
                                    }
                                }, onFailure = {
                                    withContext(Dispatchers.Main) {
                                        // A failed advert request falls back to MainActivity, the
                                        // same target as is_advert equal to "0".
                                        this@SplashActivity.startActivity(
                                            MainActivity::class.java,
                                            2
                                        )
                                        finish()
                                    }
                                })
                            }
                        else {
                            this@SplashActivity.startActivity(
                                GuideActivity::class.java,
                                2
                            )
                            finish()
                        }
                    }
                } else {
                    // Storage was not fully granted, so the whole four-permission request is
                    // issued again.
                    initParallaxBack()
                }

            }
            // Denials split two ways: permissions the user blocked permanently get an explanatory
            // dialog, and any other denial triggers a fresh request.
            permissionRequest.onDenied { permissions ->

                if (AndPermission.hasAlwaysDeniedPermission(this@SplashActivity, permissions)) {
                    // Builds a CRLF-separated list with one line per denied permission, in the
                    // order AndPermission reports them. For example, location and camera denied
                    // gives two lines.
                    var string: String = ""
                    permissions.forEach {
                        when (it) {
                            Manifest.permission.ACCESS_FINE_LOCATION -> {
                                string = "${string}定位权限\r\n"
                            }
                            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                                string = "${string}读取权限\r\n"
                            }
                            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                string = "${string}写入权限\r\n"
                            }
                            Manifest.permission.CAMERA -> {
                                string = "${string}相机权限\r\n"
                            }
                        }
                    }

                    val permissionDialog = NormalDialog(this@SplashActivity)
                    permissionDialog.content("请开启您的：${string}")
                        .style(1)
                        .title("请开启您的权限！")
                        .btnNum(1)
                        .btnTextColor(*intArrayOf(getResColor(this@SplashActivity, R.color.colorAccent)))
                        .btnText(*arrayOf("马上开启"))
                        .titleTextSize(23f)
                        .showAnim(BounceTopEnter())
                        .dismissAnim(SlideBottomExit())
                        .show()

                    // The dialog cannot be cancelled by touching outside or by Back, so its single
                    // button is the only way to close it.
                    permissionDialog.setCanceledOnTouchOutside(false)
                    permissionDialog.setCancelable(false)
                    // Dismissal, which the button handler below triggers, opens the app's system
                    // permission settings with request code 23, and onActivityResult picks that
                    // up.
                    permissionDialog.setOnDismissListener {
                        AndPermission.with(this@SplashActivity).runtime().setting().start(23)
                    }
                    permissionDialog.setOnBtnClickL(
                        PermissionDialogDismissHandler(
                            permissionDialog
                        )
                    )
                } else {
                    initParallaxBack()
                }

            }
            // Nothing is requested until start() is called, after both callbacks are attached.
            permissionRequest.start()

        } else { // 只申请定位和相机权限
            // From Q onward only location and camera are requested, so the grant path needs no
            // extra storage check.
            val permissionRequest = AndPermission.with(this).runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
            // Every grant on this path runs the same cleanup, delay and routing sequence as the
            // pre-Q branch.
            permissionRequest.onGranted {
                GlobalScope.launch {
                    if(!BooleanPref2.getValue()){
                        BooleanPref2.setValue(true)
                        val pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        val fileDirectory = File(pictures?.path, "cdz")
                        fileDirectory.deleteDir()
                        withContext(Dispatchers.Main) {
                            this@SplashActivity.scanMediaFile(this@SplashActivity, fileDirectory)
                        }
                    }
                    delay(2000)
                    // As above, aborts if the splash was closed during the 2-second wait.
                    if (isFinishing || isDestroyed) return@launch
                    val logged = BooleanPref3.getValue()
                    if (!logged)
                        launchWithLifecycle {
                            HomeApi.instance.getOpenAdvert().request(onSuccess = { advert, _ ->
                                withContext(Dispatchers.Main) {
                                    if (advert?.is_advert != "0") {
                                        this@SplashActivity.startActivity(
                                            AdvertisementActivity::class.java
                                        ) { intent ->
                                            intent.putExtra("url", advert?.picture_url_text)
                                            intent.putExtra("url_address", advert?.url_address)
                                            intent.putExtra("jump", advert?.jump)
                                            intent.putExtra("second", advert?.second)
                                            intent.putExtra("advert_id", advert?.advert_id)
                                        }
                                        finish()
                                    } else{
                                        this@SplashActivity.startActivity(
                                            MainActivity::class.java,
                                            2
                                        )
                                        finish()
                                    }
                                }
                            }, onFailure = {
                                withContext(Dispatchers.Main) {
                                    this@SplashActivity.startActivity(
                                        MainActivity::class.java,
                                        2
                                    )
                                    finish()
                                }
                            })
                        }
                    else{
                        this@SplashActivity.startActivity(
                            GuideActivity::class.java,
                            2
                        )
                        finish()
                    }
                }
            }
            // Same denial handling as the pre-Q branch, but the name list covers only location and
            // camera.
            permissionRequest.onDenied { permissions ->

                if (AndPermission.hasAlwaysDeniedPermission(this@SplashActivity, permissions)) {
                    var string: String = ""
                    permissions.forEach {
                        when (it) {
                            Manifest.permission.ACCESS_FINE_LOCATION -> {
                                string = "${string}定位权限\r\n"
                            }
                            Manifest.permission.CAMERA -> {
                                string = "${string}相机权限\r\n"
                            }
                        }
                    }

                    val permissionDialog =
                        NormalDialog(this@SplashActivity)
                    permissionDialog.content("请开启您的：${string}")
                        .style(1)
                        .title("请开启您的权限！")
                        .btnNum(1)
                        .btnTextColor(*intArrayOf(getResColor(this@SplashActivity, R.color.colorAccent)))
                        .btnText(*arrayOf("马上开启"))
                        .titleTextSize(23f)
                        .showAnim(BounceTopEnter())
                        .dismissAnim(SlideBottomExit())
                        .show()

                    permissionDialog.setCanceledOnTouchOutside(false)
                    permissionDialog.setCancelable(false)
                    permissionDialog.setOnDismissListener {
                        AndPermission.with(this@SplashActivity).runtime().setting().start(23)

                    }
                    // Uses its own handler class, which behaves exactly like the pre-Q one and
                    // only dismisses the dialog.
                    permissionDialog.setOnBtnClickL(
                        SecondPermissionDialogDismissHandler(
                            permissionDialog
                        )
                    )
                } else {
                    initParallaxBack()
                }

            }
            permissionRequest.start()
        }
    }

    /**
     * Handles the return from the settings page opened with code 23 by checking the permissions
     * again instead of reading resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 23) {
            // && binds tighter than ||, so this reads as (below Q and storage missing) or
            // (location or camera missing). For example, on API 30 with camera denied, the second
            // clause alone makes the condition true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !AndPermission.hasPermissions(
                    this@SplashActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) || !AndPermission.hasPermissions(
                    this@SplashActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA
                )
            ) {
                // Lists each missing permission on its own line, with the storage ones checked
                // only below Q.
                var string: String = ""
                if (!AndPermission.hasPermissions(
                        this@SplashActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    string = "${string}定位权限\r\n"
                }
                if (!AndPermission.hasPermissions(
                        this@SplashActivity,
                        Manifest.permission.CAMERA
                    )
                ) {
                    string = "${string}相机权限\r\n"
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (!AndPermission.hasPermissions(
                            this@SplashActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        string = "${string}读取权限\r\n"
                    }
                    if (!AndPermission.hasPermissions(
                            this@SplashActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        string = "${string}写入权限\r\n"
                    }
                }
                val permissionDialog =
                    NormalDialog(this)
                permissionDialog.content("请开启您的：${string}")
                    .style(1)
                    .title("请开启您的权限！")
                    .btnNum(1)
                    .btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent)))
                    .btnText(*arrayOf("马上开启"))
                    .titleTextSize(23f)
                    .showAnim(BounceTopEnter())
                    .dismissAnim(SlideBottomExit())
                    .show()

                permissionDialog.setCanceledOnTouchOutside(false)
                permissionDialog.setCancelable(false)
                // Dismissing opens settings with code 23 again, so this method repeats until every
                // needed permission is held.
                permissionDialog.setOnDismissListener {
                    AndPermission.with(this@SplashActivity).runtime().setting().start(23)

                }
                permissionDialog.setOnBtnClickL(
                    ResultPermissionDialogDismissHandler(
                        permissionDialog
                    )
                )
            } else {
                // All needed permissions are now held, so the same cleanup, delay and routing
                // sequence as the grant callbacks runs here.
                GlobalScope.launch {
                    if(!BooleanPref2.getValue()){
                        BooleanPref2.setValue(true)
                        val pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        val fileDirectory = File(pictures?.path, "cdz")
                        fileDirectory.deleteDir()
                        withContext(Dispatchers.Main) {
                            this@SplashActivity.scanMediaFile(this@SplashActivity, fileDirectory)
                        }
                    }
                    delay(2000)
                    // Aborts if the splash finished while waiting.
                    if (isFinishing || isDestroyed) return@launch
                    val logged = BooleanPref3.getValue()
                    if (!logged)
                        launchWithLifecycle {
                            HomeApi.instance.getOpenAdvert().request(onSuccess = { advert, _ ->
                                withContext(Dispatchers.Main) {
                                    if (advert?.is_advert != "0") {
                                        this@SplashActivity.startActivity(
                                            AdvertisementActivity::class.java
                                        ) { intent ->
                                            intent.putExtra("url", advert?.picture_url_text)
                                            intent.putExtra("url_address", advert?.url_address)
                                            intent.putExtra("jump", advert?.jump)
                                            intent.putExtra("second", advert?.second)
                                            intent.putExtra("advert_id", advert?.advert_id)
                                        }
                                        finish()
                                    } else{
                                        this@SplashActivity.startActivity(
                                            MainActivity::class.java,
                                            2
                                        )
                                        finish()
                                    }
                                }
                            }, onFailure = {
                                withContext(Dispatchers.Main) {
                                    this@SplashActivity.startActivity(
                                        MainActivity::class.java,
                                        2
                                    )
                                    finish()
                                }
                            })
                        }
                    else{
                        this@SplashActivity.startActivity(
                            GuideActivity::class.java,
                            2
                        )
                        finish()
                    }
                }
            }
        }
    }

    /**
     * From KitKat on, asks the media scanner to rescan the app's external Pictures directory and
     * then the given path. Only the second scan reports to MediaScanCompletedListener. Callers
     * pass the cdz folder right after deleting it.
     */
    fun scanMediaFile(context: Context, file: File) {
        // Below KitKat there is no per-path scan; a MEDIA_MOUNTED broadcast carrying a file URI
        // for the Pictures directory is sent instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //扫描图片目录和指定文件
            MediaScannerConnection.scanFile(
                context,
                arrayOf("${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}"),
                null,
                null
            )
            MediaScannerConnection.scanFile(
                context,
                arrayOf(
                    file.absolutePath
                ),
                null,
                MediaScanCompletedListener
            )
        } else {
            //发送扫描全部图片广播
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}")
                )
            )
        }
    }

    /**
     * Returns null for BaseActivity's title bar hook.
     */
    override fun createTitleBar() = null


    /**
     * Each of the three handler classes only dismisses its dialog. The dialog's dismiss listener
     * then opens the settings page.
     */
    private class PermissionDialogDismissHandler(private val permissionDialog: NormalDialog) :
        OnBtnClickL {
        override fun onBtnClick() {
            permissionDialog.dismiss()
        }
    }

    private class SecondPermissionDialogDismissHandler(private val permissionDialog: NormalDialog) :
        OnBtnClickL {
        override fun onBtnClick() {
            permissionDialog.dismiss()
        }
    }

    private class ResultPermissionDialogDismissHandler(private val permissionDialog: NormalDialog) :
        OnBtnClickL {
        override fun onBtnClick() {
            permissionDialog.dismiss()
        }
    }

    /**
     * Completion callback for the path scan; it takes no action on the returned path or URI.
     */
    private object MediaScanCompletedListener :
        MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }
}
