/*
 * Shows a paged list of order messages from MessageApi, with pull-to-refresh, load-more and a tap
 * action for each message type. onResume, the LoadUtils retry action, the refresh listener and the
 * load-more listener all call loadPage. loadPage records the page in pageIndex and asks for ten
 * rows. On the main thread it then either replaces the list (page 1) or appends to it (later
 * pages). On page 1 a failure shows a full-screen state; on later pages it only changes the
 * load-more footer and steps pageIndex back. loadService is lateinit and is assigned only in
 * initData, so onResume relies on initData having run first.
 */
package com.teldatro.inspection.modules.message.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.getViewResDimenSize
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.VivoWebView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.TimeOffsetPref
import com.teldatro.inspection.entity.OrderMessageEntity
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.WebActivity
import com.teldatro.inspection.modules.checkCar.CheckCarActivity
import com.teldatro.inspection.modules.fuel.FuelActivity
import com.teldatro.inspection.modules.maintain.MaintainActivity
import com.teldatro.inspection.modules.rescue.RescueActivity
import com.teldatro.inspection.modules.restaurant.RestaurantActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.wash.WashActivity
import com.teldatro.inspection.api.MessageApi
import kotlinx.android.synthetic.main.fragment_message.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_message)
class MessageActivityFragment : BaseFragment() {
    /**
     * Wraps refresh_layout so that loading, empty, error and network-error screens can replace the
     * list; showSuccess brings the list back.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * Its data list also tells whether anything has loaded yet: onResume and loadPage both check
     * it for emptiness.
     */
    private val adapter = MessageAdapter()
    /**
     * The last requested page. The load-more listener pre-increments it, so after page 1 succeeds
     * the next scroll asks for page 2.
     */
    private var pageIndex = 1

    /**
     * Loads only while nothing is shown, so coming back to a fragment that already has rows keeps
     * them instead of fetching again.
     */
    override fun onResume() {
        super.onResume()
        if (adapter.data.isEmpty()) {
            val token: CharSequence? = TokenPref.getValue()
            // With no stored token no request is sent; the error screen shows a login prompt, and
            // its retry action later reloads page 1.
            if (token.isNullOrEmpty()) 
                loadService.showCallback(ErrorLoadState::class.java, "请登录")
           else 
                loadPage(1)
        }
    }

    /**
     * Serves both the first fill (pageNo 1, also used for refresh and retry) and appending later
     * pages; the first lambda handles success, the second failure and the third completion.
     */
    private fun loadPage(pageNo: Int) {
        pageIndex = pageNo
        // The full-screen spinner appears only while the list is empty; a refresh over existing
        // rows keeps them visible.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }

        launchWithLifecycle {
            val request =
                MessageApi.instance.getMessageList(pageNo, 10, 3, null, null, null)
            request.request({ result, _ ->
                if (result.isNullOrEmpty()) {
                    // A null or empty page is thrown as EMPTY so it reaches the failure lambda,
                    // where page 1 shows the empty screen and later pages end load-more.
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                // The adapter and views are changed on the main thread, so result handling
                // switches dispatcher here.
                withContext(Dispatchers.Main) {
                    if (pageNo <= 1) {
                        adapter.setNewData(result)
                        loadService.showSuccess()
                        refresh_layout.finishRefresh()
                        // A short first page, for example 7 rows, means there is no page 2, so
                        // load-more is ended at once.
                        if (result.size < 10) {
                            adapter.loadMoreEnd()
                        }
                    } else {
                        adapter.addData(result)
                        // The same rule holds for later pages: 10 rows re-arms load-more, and
                        // anything fewer ends it.
                        if (result.size < 10) {
                            adapter.loadMoreEnd()
                        } else
                            adapter.loadMoreComplete()
                    }
                }

            }, {
                // Page 1 failures replace the whole list with a state screen; later-page failures
                // keep the rows already loaded.
                withContext(Dispatchers.Main) {
                    if (pageNo <= 1) {
                        when (it.state) {
                            LoadResult.LoadState.EMPTY -> loadService.showCallback(
                                EmptyLoadState::class.java,
                                "暂无${getTitle2()}" + "订单"
                            )
                            // A network error gets its own screen; any other state shows the error
                            // screen with the exception message.
                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    } else {
                        // The retry asks for the failed page again.
                        if (pageIndex == pageNo) pageIndex = pageNo - 1
                        // When a later page comes back empty, for example page 3 when there are
                        // exactly 20 rows, the list simply ends instead of showing a load failure.
                        when (it.state) {
                            LoadResult.LoadState.EMPTY -> adapter.loadMoreEnd()
                            else -> adapter.loadMoreFail()
                        }
                    }
                }

            }, {
                // Runs after either path and reports success only when no error was passed; the
                // safe call skips it when the layout view is not available.
                refresh_layout?.finishRefresh(it == null)
            }, false)
        }
    }

    /**
     * Also used to build the empty-state text in loadPage.
     */
    override fun getTitle2(): String = "活动促销"

    /**
     * 初始化数据
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Wires the list, the load-more and refresh listeners, the state wrapper and item clicks;
        // loadService is assigned here before any load can run.
        recycler_view.layoutManager =
            LinearLayoutManager(context)
        recycler_view.adapter = adapter
        // head
        adapter.addHeaderView(View(context).also {
            // A header view 1 pixel wide with a height of marginContent adds space above the first
            // message.
            it.layoutParams = LinearLayout.LayoutParams(
                1,
                it.getViewResDimenSize(R.dimen.marginContent)
            )
        })

        // 加载更多
        adapter.setPreLoadNumber(3)
        // The listener fires when three items remain below the visible ones. Pre-incrementing
        // moves pageIndex to the next page before loadPage stores it again.
        adapter.setOnLoadMoreListener({
            loadPage(++pageIndex)
        }, recycler_view)

        // 刷新监听
        refresh_layout
            .setOnRefreshListener { loadPage(1) }
        // Registering wraps refresh_layout; the lambda is the retry action on the state screens
        // and reloads page 1.
        loadService = LoadUtils.getDefault().register(
            refresh_layout
        ) { loadPage(1) }
        // Taps are routed by order_type. Type 4 opens extra_url in a sharable WebActivity when it
        // is present. Types 5 to 10 open the matching service screens. Types 11 and 12 open fixed
        // pages without sharing. Other types do nothing in this switch.
        adapter.setOnItemClickListener { _, _, position ->
            when (adapter.data[position].order_type) {
                4 -> {

                    if (!adapter.data[position].extra_url.isNullOrEmpty()) {
                        AppManager.instance
                            .activityTop.startActivity(
                            WebActivity::class.java,
                            extras = {
                                it.putExtra("url", adapter.data[position].extra_url)
                                it.putExtra("is_share", true)
                            })
                    }
                }
                5 -> {
                    AppManager.instance
                        .activityTop.startActivity(
                        CheckCarActivity::class.java
                    )
                }
                6 -> {
                    AppManager.instance
                        .activityTop.startActivity(
                        MaintainActivity::class.java
                    )
                }
                7 -> {
                    AppManager.instance
                        .activityTop.startActivity(
                        FuelActivity::class.java
                    )
                }
                8 -> {
                    AppManager.instance
                        .activityTop.startActivity(
                        WashActivity::class.java
                    )
                }
                9 -> {
                    AppManager.instance
                        .activityTop.startActivity(
                        RescueActivity::class.java
                    )
                }
                10 -> {

                    AppManager.instance
                        .activityTop.startActivity(
                        RestaurantActivity::class.java
                    )
                }
                11 -> {
                    AppManager.instance
                        .activityTop.startActivity(
                        WebActivity::class.java, extras = {
                            it.putExtra(
                                "url",
                                "https://api.service.example/h5/daijia_map.html"
                            )
                            it.putExtra("is_share", false)
                        })
                }
                12 -> {
                    AppManager.instance
                        .activityTop.startActivity(
                        WebActivity::class.java, extras = {
                            it.putExtra(
                                "url",
                                "https://api.service.example/h5/weizhang.html"
                            )
                            it.putExtra("is_share", false)
                        })
                }
            }

            // Runs after the switch for every order type and opens extra_url through
            // startWebActivity whenever it is non-empty.
            adapter.data[position].extra_url.takeIf { !it.isNullOrEmpty() }?.apply {
                this@MessageActivityFragment.startWebActivity(adapter.data[position].extra_url!!, null)
            }

        }
    }

    /**
     * Binds each OrderMessageEntity to item_message_system: a title, the HTML body in a web view
     * and an optional time.
     */
    class MessageAdapter : BaseQuickAdapter<OrderMessageEntity, BaseViewHolder>(
        R.layout.item_message_system
    ) {
        @SuppressLint("SetJavaScriptEnabled")
        override fun convert(helper: BaseViewHolder, item: OrderMessageEntity?) {
            // A null item or title falls back to the placeholder text.
            helper.setText(
                R.id.tv_order_status_text,
                item?.msg_title ?: "未知"
            )

            // The body is rendered as HTML inside each row, with the row's scrollbars hidden.
            helper.getView<VivoWebView>(R.id.tv_order_status_notes).apply {
                scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                isHorizontalScrollBarEnabled = false
                isVerticalScrollBarEnabled = false
                val webSetting = this.settings
                // Text autosizing needs KITKAT or later; older versions keep the normal layout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                } else {
                    webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
                }
                webSetting.javaScriptEnabled = true // 支持js
                webSetting.setSupportZoom(false) // 不支持缩放
                webSetting.defaultTextEncodingName = "UTF-8"
                webSetting.setPluginState(WebSettings.PluginState.ON)
                // 设置可以使用localStorage
                webSetting.domStorageEnabled = true
                // File access is turned off for the loaded content, including access from file
                // URLs.
                webSetting.allowFileAccess = false
                webSetting.allowFileAccessFromFileURLs = false
                webSetting.allowUniversalAccessFromFileURLs = false
                // mixedContentMode exists only from LOLLIPOP on, so the setting is guarded by
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
                // A null body loads an empty page, so a recycled row does not keep the previous
                // message's HTML.
                val html = (item?.msg_content ?: "")
                this.loadData(html, "text/html; charset=UTF-8", null);
            }
            // The shown time is the parsed add_time plus the offset stored in TimeOffsetPref; rows
            // without add_time leave the text untouched.
            if (!item?.add_time.isNullOrEmpty()) {
                helper.setText(
                    R.id.tv_order_status_time, DateUtils.format(
                        DateUtils.parse(item?.add_time!!) + TimeOffsetPref.getValue()
                    )
                )
            }
        }
    }
}
