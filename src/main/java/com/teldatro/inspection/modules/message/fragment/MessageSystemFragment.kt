/*
 * Lists system messages in pages of ten. Page 1 loads on resume when the list is empty and a token
 * exists, on pull-to-refresh, and on retry from the load-state view; later pages load when the
 * adapter asks for more. loadData records the page, shows a loading state only while nothing is
 * listed, and runs the API call in a lifecycle-bound coroutine. Results and failures switch to the
 * main thread before touching views. Page 1 replaces the data and settles the load-state view,
 * while later pages append and update the adapter's load-more footer.
 */
package com.teldatro.inspection.modules.message.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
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
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.getViewResDimenSize
import zenmerix.integrate.utils.launchWithLifecycle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.OrderMessageEntity
import com.teldatro.inspection.entity.TimeOffsetPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.api.MessageApi
import kotlinx.android.synthetic.main.fragment_message.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_message)
class MessageSystemFragment : BaseFragment(){


    /**
     * Shared by loading, paging and click handling; whether its data is empty decides if a
     * full-screen state is shown.
     */
    private val adapter = SystemMessageAdapter()

    /**
     * Last requested page, starting at 1; the load-more listener increments it before requesting
     * the next page.
     */
    private var pageIndex = 1

    override fun onResume() {
        super.onResume()
        // Loads only when nothing is listed yet, so returning to the fragment keeps the current
        // pages instead of reloading them.
        if (adapter.data.isEmpty()){
            val sequence = TokenPref.getValue()
            // Without a stored token no request is made, and the error state with a prompt is
            // shown instead.
            if (sequence.isNullOrEmpty()){
                loadService.showCallback(ErrorLoadState::class.java,"请登录")
            }else{
                loadData(1)
            }
        }
    }

    /**
     * Page 1 means a fresh load; any higher page appends.
     */
    private fun loadData(page:Int) {
        pageIndex = page
        // The full-screen loading state would hide items already listed, so it is shown only on a
        // first load.
        if (adapter.data.isEmpty()){
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            // Requests the page with size 10; the size must match the 10 used below to detect the
            // last page.
            MessageApi.instance
                    .getMessageList(page, 10, 2, null, null, null)
                    .request(
                            { list, _ ->
                                if (list.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
                                // An empty or null list is thrown above as an EMPTY LoadResult
                                // rather than shown; views are changed only on the main thread.
                                withContext(Dispatchers.Main) {
                                    if (page <= 1) {
                                        adapter.setNewData(list)
                                        loadService.showSuccess()
                                        refresh_layout.finishRefresh()
                                        // A short page means no more data: 7 items on page 1 end
                                        // loading at once, while exactly 10 leaves load-more
                                        // enabled.
                                        if (list.size < 10) {
                                            adapter.loadMoreEnd()
                                        }
                                    } else {
                                        adapter.addData(list)
                                        // On later pages, a full page of 10 re-arms load-more and
                                        // fewer items end it; for example, page 3 returning 4
                                        // items ends paging.
                                        if (list.size < 10) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }
                                }
                            },
                            {
                                withContext(Dispatchers.Main) {
                                    // A failed first page replaces the whole list area with a
                                    // state view, chosen from the LoadResult state: empty, network
                                    // or generic error.
                                    if (page <= 1) {
                                        when (it.state) {
                                            LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java, "暂无${getTitle2()}订单")
                                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                                            else -> loadService.showCallback(ErrorLoadState::class.java, it.message)

                                        }
                                    } else {
                                        // On later pages the list stays visible; an empty page
                                        // just ends paging, and other failures mark the footer as
                                        // failed.
                                        when (it.state) {
                                            LoadResult.LoadState.EMPTY -> adapter.loadMoreEnd()
                                            else -> adapter.loadMoreFail()
                                        }

                                    }
                                }
                            },
                            {
                                // Stops the pull-to-refresh animation, marking it successful only
                                // when the callback's argument is null; the ?. call skips a view
                                // that is no longer there.
                                refresh_layout?.finishRefresh(it == null)
                            },
                            false)
        }
    }

    override fun initData(bundle: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter

        val header = View(context)
        // A spacer one pixel wide whose height is the content margin, added as a header so the
        // first row is not flush with the top.
        val layoutParams = LinearLayout.LayoutParams(1, header.getViewResDimenSize(R.dimen.marginContent))
        header.layoutParams = layoutParams
        adapter.addHeaderView(header)


        // Requests the next page when three items remain before the end of the list.
        adapter.setPreLoadNumber(3)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                pageIndex ++
                loadData(pageIndex)
            }

        }, recycler_view)
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                loadData(1)
            }

        })

        // Wraps the refresh layout, and its retry action reloads page 1; onResume and loadData
        // read loadService, so it must be assigned here first.
        loadService = LoadUtils.getDefault().register(refresh_layout) {
            loadData(1)
        }

        // Fires for the child views registered in convert; rows without an extra URL do nothing.
        adapter.setOnItemChildClickListener { _, view, viewPosition ->
            val data = adapter.data[viewPosition]
            val extraUrl = data.extra_url

            if ((!extraUrl.isNullOrEmpty())) {
                startWebActivity(this@MessageSystemFragment, extraUrl)
            }
        }

    }

    override fun getTitle2(): String {
        return "系统通知"
    }

    private lateinit var loadService: LoadService<*>

    /**
     * Binds each OrderMessageEntity to a row and registers clicks on btn_3 and the WebView so they
     * reach the fragment's child-click listener.
     */
    private class SystemMessageAdapter : BaseQuickAdapter<OrderMessageEntity, BaseViewHolder>(R.layout.item_message_system) {

        @SuppressLint("SetJavaScriptEnabled")
        override fun convert(helper: BaseViewHolder, entity: OrderMessageEntity?) {
            helper.addOnClickListener(R.id.btn_3)
                    .addOnClickListener(R.id.tv_order_status_notes)
                    .setText(R.id.btn_1, entity?.msg_title ?: "未知")
            val webView = helper.getView<WebView>(R.id.tv_order_status_notes)
            webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            webView.isHorizontalScrollBarEnabled = false
            webView.isVerticalScrollBarEnabled = false
            val webSettings = webView.settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Text autosizing is used from KitKat on; older versions fall back to normal
                // layout.
                webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } else {
                webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            }
            webSettings.javaScriptEnabled = true
            webSettings.setSupportZoom(false)
            webSettings.defaultTextEncodingName = "UTF-8"
            webSettings.pluginState = WebSettings.PluginState.ON
            webSettings.domStorageEnabled = true
            // All three forms of file access are turned off for the HTML body.
            webSettings.allowFileAccess = false
            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowUniversalAccessFromFileURLs = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mixed-content mode is set only from Lollipop, where the setting exists.
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // The body is loaded as inline HTML; a null entity or body loads an empty string.
            webView.loadData(entity?.msg_content ?: "", "text/html; charset=UTF-8", null)

            val addTime = entity?.add_time
            // The time is set only when present: the parsed value plus the stored time offset is
            // formatted back into text.
            if ((!addTime.isNullOrEmpty())){
               helper.setText(R.id.btn_4, DateUtils.format(DateUtils.parse(addTime) + TimeOffsetPref.getValue()))
            }
        }

    }
}
