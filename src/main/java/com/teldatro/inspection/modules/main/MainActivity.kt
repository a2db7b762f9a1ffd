/*
 * Hosts the app's three main pages in a ViewPager2 driven by a bottom tab group, and routes
 * launches from a VIEW deep link or an advert extra. It also runs location updates tied to the
 * activity lifecycle, and checks on each resume for an order awaiting payment. On start it checks
 * for an app update and can download and install a new APK. The fragments list, the adapter and
 * currentTabId must stay in step: tab ids map to pager indices 0 to 2, which are the list's
 * positions. The location client is created in initConfig, so the lifecycle overrides rely on
 * initConfig having run first.
 */
package com.teldatro.inspection.modules.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.http.FileDownloader
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import com.amap.api.location.AMapLocationClient
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.amap.api.location.AMapLocationClientOption
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.fuel.MainAutoFuelActivity
import com.teldatro.inspection.modules.main.fragment.MainHomeFragment
import com.teldatro.inspection.modules.main.fragment.MainMeFragment2
import com.teldatro.inspection.modules.main.fragment.MainOrderFragment
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.modules.shopping.ShopMainActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.widget.DragFloatActionButton
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.TokenPref
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_main)
class MainActivity : BaseActivity() {

    /**
     * Starts on the home tab to match pager index 0, which the pager shows by default; the tab
     * listener compares against it to skip redundant page switches and to restore the check after
     * the shopping tab is tapped.
     */
    private var currentTabId: Int = R.id.tab_main_home

    /**
     * The order of this list fixes each fragment's pager index: home 0, order 1, me 2. The tab
     * listener's setCurrentItem calls depend on it.
     */
    private val fragments = arrayListOf<BaseFragment>(
        MainHomeFragment(),
        MainOrderFragment(),
        MainMeFragment2()
    )

    private lateinit var adapter: MainFragmentAdapter

    private lateinit var locationClient: AMapLocationClient

    override fun initConfig(bundle: Bundle?) {
        // With only three pages, any limit of two or more keeps every page alive, so switching
        // tabs never recreates a fragment.
        view_pager.offscreenPageLimit = 666
        // Swiping is disabled, so the tab group is the only way to change pages.
        view_pager.isUserInputEnabled = false
        adapter = MainFragmentAdapter(this, fragments)
        view_pager.adapter = adapter
        launchWithLifecycle { InitConfigCoroutine(this@MainActivity).invokeSuspend(this) }
        // The shopping tab is not a page: it opens another activity, then moves the check back to
        // whichever tab was current. If the group then fires again for that restored tab,
        // currentTabId already equals it and the pager stays put.
        navigation_group.setOnCheckedChangeListener { _, _id ->
            if (_id == R.id.tab_main_check_car) {
                //跳转购物车
                startActivity(ShopMainActivity::class.java)
                tab_main_check_car.isChecked = false
                when (currentTabId) {
                    R.id.tab_main_home -> tab_main_home.isChecked = true
                    R.id.tab_main_order -> tab_main_order.isChecked = true
                    R.id.tab_main_me -> tab_main_me.isChecked = true
                }
                return@setOnCheckedChangeListener
            }
            // Ignores re-selection of the tab already shown. Switching pages uses no smooth
            // scroll, so the change is instant.
            if (currentTabId != _id) {
                currentTabId = _id
                when (_id) {
                    R.id.tab_main_home -> view_pager.setCurrentItem(0, false)
                    R.id.tab_main_order -> view_pager.setCurrentItem(1, false)
                    R.id.tab_main_me -> view_pager.setCurrentItem(2, false)
                }
            }
        }
        // Requests high-accuracy fixes every 60,000 ms. LocationUpdateListener receives the
        // results; the stored LongitudePref and LatitudePref are later sent by checkDrivingOrder.
        locationClient = AMapLocationClient(this)
        locationClient.setLocationOption(
            AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setInterval(60 * 1000L)
        )
        locationClient.setLocationListener(LocationUpdateListener)
        locationClient.startLocation()

        // Runs once per creation, not on resume, so the update prompt appears at most once per
        // activity instance.
        getUpdateVersion()

        // Only an ACTION_VIEW launch with a non-empty path is handled. Only the first path segment
        // is used: for a URI path of /abc/def, "abc" is passed to the home fragment as a pending
        // event.
        if (intent.data != null) {
            if (intent.action == Intent.ACTION_VIEW) {
                val uri = intent.data!!
                val paths = uri.pathSegments
                if (!paths.isNullOrEmpty()) {
                    fragments.firstOrNull { it is MainHomeFragment }?.let { fragment ->
                        (fragment as MainHomeFragment).setPendingEvent(paths[0])
                    }
                }
            }
        }

        iv_tab_center.setOnClickListener {
            startActivity(Intent(this, MainAutoFuelActivity::class.java), ActivityOptionsCompat
                .makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle())

        }

        // A missing "type" extra becomes an empty string, so only the exact value "advert" takes
        // this branch.
        val type = intent.getStringExtra("type") ?: ""
        if (type == "advert") {
            launchWithLifecycle {
                // Both callbacks open the same web page, so a failed click-count request never
                // blocks the user from reaching the advert URL. A missing url_address is passed on
                // as an empty string.
                SellerApi2.instance.addClickNum(intent.getStringExtra("advert_id"), "1").request(
                    onSuccess = { _, _ ->
                        withContext(Dispatchers.Main) {
                            val url = intent.getStringExtra("url_address") ?: ""
                            startWebActivity(this@MainActivity, url)
                        }
                    },
                    onFailure = {
                        withContext(Dispatchers.Main) {
                            val url = intent.getStringExtra("url_address") ?: ""
                            startWebActivity(this@MainActivity, url)
                        }
                    }
                )
            }
        }
    }

    override fun createTitleBar(): TitleBar? = null

    override fun onDestroy() {
        // Releases the client created in initConfig; no later lifecycle call here touches it
        // again.
        locationClient.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // Location stops while the activity is not visible; onResume restarts it after every
        // pause.
        locationClient.stopLocation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        locationClient.startLocation()
        // Runs on every resume, so an unpaid order prompts again each time the user returns to
        // this screen until it no longer matches.
        checkDrivingOrder()
        // Snaps the floating button back to an edge each time the screen comes back.
        findViewById<DragFloatActionButton>(R.id.btn).snapToEdge()
    }

    /**
     * 检查是否有未支付的订单
     */
    private fun checkDrivingOrder() {
        // A null or empty token skips the request entirely, so signed-out users get no network
        // call.
        if ((TokenPref.getValue() ?: "").isNotEmpty()) {
            launchWithLifecycle {
                MainApi.instance.oneClickRefueling(LongitudePref.getValue(), LatitudePref.getValue()).request(onSuccess = { data, _ ->
                    val order = data?.paying_order
                    if (order != null && order.order_status == 0 && order.orderStateCode in listOf("304", "501", "600", "403")) {
                        withContext(Dispatchers.Main) {
                            // The dialog cannot be cancelled by back or an outside tap, so its
                            // single button is the only way to close it.
                            AlertDialog.Builder(this@MainActivity)
                                .setTitle("提示")
                                .setMessage("您的代价订单还未支付，请您于24小时内进行支付，否则将会影响您的个人征信！")
                                .setCancelable(false)
                                .setPositiveButton("去支付") { dialog, _ ->
                                    this@MainActivity.startActivity(OrderDetailActivity::class.java) {
                                        it.putExtra("bill_type", 9)
                                        // A missing order id is sent as -1.
                                        it.putExtra("order_id", order.order_id ?: -1)
                                    }
                                    dialog.dismiss()
                                }
                                .show()
                        }
                    }
                }, onFailure = { })
            }
        }
    }

    /**
     *  更新版本
     */
    private fun getUpdateVersion() {
        launchWithLifecycle {
            // Network work runs in the lifecycle-bound coroutine; all dialog building is moved to
            // the main thread. Failures are silently ignored.
            ConfigApi.instance.checkUpdate(1).request(onSuccess = { data, _ ->
                data?.let {
                    withContext(Dispatchers.Main) {
                        // A missing version code becomes 0, which never passes the threshold, so
                        // no dialog is shown.
                        val versionCode = data.version_code?.toInt() ?: 0
                        if (versionCode > 3001) {
                            val dialog = NormalDialog(this@MainActivity)
                            // When is_update is "1", the dialog has one button and cannot be
                            // cancelled, which forces the update. Any other value gives a
                            // two-button dialog with a cancel option.
                            if (data.is_update == "1") {
                                dialog.content(it.update_log)
                                    .style(1)
                                    .title(it.app_name)
                                    .btnNum(1)
                                    .btnTextColor(*intArrayOf(getResColor(R.color.colorAccent)))
                                    .btnText(*arrayOf("立即更新"))
                                    .titleTextSize(23f)
                                    .showAnim(BounceTopEnter())
                                    .dismissAnim(SlideBottomExit())
                                dialog.show()
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.setCancelable(false)
                                // Inside this callback, "it" is still the update response from the
                                // enclosing let, so apk_url_text comes from the server data.
                                dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        dialog.dismiss()
                                        launchWithLifecycle {
                                            withContext(Dispatchers.IO) {
                                                // The download runs on the IO dispatcher. This
                                                // forced path saves to the app's external Pictures
                                                // directory, while the optional path saves to
                                                // Downloads. Both use the same file name, so a new
                                                // download replaces an earlier one in that
                                                // directory.
                                                FileDownloader.instance.download(
                                                    it.apk_url_text!!,
                                                    getExternalFilesDir(
                                                        Environment.DIRECTORY_PICTURES
                                                    )!!.absolutePath, "cdz.apk", object :
                                                        FileDownloader.DownloadListener {
                                                        override fun onDownloading(progress: Int) {
                                                            // Updates one loading tip with the latest
                                                            // percentage, for example "...42%", rather than
                                                            // stacking new tips.
                                                            showTipLoading("下载中,请稍等...$progress%")
                                                        }

                                                        override fun onDownloadFailed(e: Exception) {
                                                            hideTipLoading()
                                                            showToastAt(e.message ?: "下载失败")
                                                        }

                                                        override fun onDownloadSuccess(file: File) {
                                                            hideTipLoading()
                                                            // Installation is moved to the main thread because
                                                            // it starts an activity.
                                                            launchWithLifecycle(Lifecycle.Event.ON_DESTROY, Dispatchers.Main) {
                                                                installApk(file, this@MainActivity)
                                                            }
                                                        }
                                                    })
                                            }
                                        }
                                    }
                                }))
                            } else {
                                dialog.content(it.update_log)
                                    .style(1)
                                    .title(it.app_name)
                                    .btnNum(2)
                                    .btnTextColor(
                                        *intArrayOf(
                                            getResColor(R.color.colorAccent),
                                            getResColor(R.color.colorAccent)
                                        )
                                    )
                                    .btnText(*arrayOf("取消", "立即更新"))
                                    .titleTextSize(23f)
                                    .showAnim(BounceTopEnter())
                                    .dismissAnim(SlideBottomExit())
                                dialog.show()
                                // The listeners follow the button order given to btnText: the
                                // first only dismisses, the second dismisses and starts the
                                // download.
                                dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        dialog.dismiss()
                                    }
                                }, object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        dialog.dismiss()
                                        launchWithLifecycle {
                                            withContext(Dispatchers.IO) {
                                                FileDownloader.instance.download(
                                                    it.apk_url_text!!,
                                                    getExternalFilesDir(
                                                        Environment.DIRECTORY_DOWNLOADS
                                                    )!!.absolutePath, "cdz.apk", object :
                                                        FileDownloader.DownloadListener {
                                                        override fun onDownloading(progress: Int) {
                                                            showTipLoading("下载中,请稍等...$progress%")
                                                        }

                                                        override fun onDownloadFailed(e: Exception) {
                                                            hideTipLoading()
                                                            showToastAt(e.message ?: "下载失败")
                                                        }

                                                        override fun onDownloadSuccess(file: File) {
                                                            hideTipLoading()
                                                            launchWithLifecycle(Lifecycle.Event.ON_DESTROY, Dispatchers.Main) {
                                                                installApk(file, this@MainActivity)
                                                            }
                                                        }
                                                    })
                                            }
                                        }
                                    }
                                }))
                            }
                        }
                    }
                }
            }, onFailure = { })
        }
    }


    /*安装APK*/
    fun installApk(file: File, mAct: Activity) {
        // The authority string must match a FileProvider declared for this app.
        // FLAG_ACTIVITY_NEW_TASK is always requested here.
        val intent = buildInstallIntent(file, "com.teldatro.inspection.FileProvider", true)
        mAct.startActivity(intent)
    }

    private fun buildInstallIntent(file: File?, fileProvider: String, newTask: Boolean): Intent? {
        // A null file yields a null intent instead of throwing.
        val filePath = file ?: return null
        val intent = Intent(Intent.ACTION_VIEW)
        val uri: Uri
        // Before Android N a plain file URI is used. From N onward a file URI cannot be passed to
        // another app, so a content URI from FileProvider is used instead, with a read grant so
        // the installer can open the file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(filePath)
        } else {
            // This assignment replaces all flags. NEW_TASK is added afterwards by addFlags, so the
            // order keeps both flags; assigning flags later would drop the grant.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            uri = FileProvider.getUriForFile(this, fileProvider, filePath)
        }
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        return addNewTaskFlag(intent, newTask)
    }

    private fun addNewTaskFlag(intent: Intent, newTask: Boolean): Intent {
        return if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else intent
    }


    /**
     * Returns the same pre-built fragment instances rather than creating new ones. Together with
     * the high offscreen limit, this means each fragment is built once per activity.
     */
    private class MainFragmentAdapter(fragmentActivity: FragmentActivity, private val fragments: ArrayList<BaseFragment>) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int = fragments.size
        override fun createFragment(position: Int): BaseFragment = fragments[position]
    }
}
