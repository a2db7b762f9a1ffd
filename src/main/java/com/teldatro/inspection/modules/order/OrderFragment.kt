/*
 * Shows one paged list of orders for a bill type and status filter, loading ten rows per page from
 * MainApi and switching between blank, not-logged-in and content states through LoadService. Loads
 * start from visibility, resume after login, pull-to-refresh, retry, a status change and scrolling
 * near the end, and all go through fetchOrders, which replaces the list on page one and appends on
 * later pages. Row taps and the two row buttons open detail, payment, comment, web or share
 * screens depending on bill type and row fields. The row adapter is a field that survives view
 * destruction, while the view lookup cache is cleared with each view.
 */
package com.teldatro.inspection.modules.order

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.OrderEntity
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.CommentActivity
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.QrCodeUtils
import com.teldatro.inspection.utils.share.ShareHelper
import com.teldatro.inspection.utils.state.NotLoggedInState
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 订单fragment
 */
@SuppressLint("ValidFragment")
@ContentLayout(R.layout.fragment_order)
class OrderFragment(billType: Int, orderStatus: Int, val withCache: Boolean = true, val enabled: Boolean? = false) :
    BaseFragment() {


    //生成二维码弹窗
    private var ecodeDialog: OrderEcodeDialog? = null

    /**
     * Set from the constructor and set again from the arguments in onCreate; the adapter, the
     * request and the click handlers all branch on it, and 9 selects the route and address layout.
     */
    var billType: Int = billType

    /**
     * The initializer writes the backing field directly, so the setter runs only on later
     * assignments, such as the one in onPostInit.
     */
    var orderStatus: Int = orderStatus
        set(value) {
            field = value
            // Clearing before the request makes fetchOrders see an empty list and show the blank
            // state instead of rows from the old status.
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            fetchOrders(1)
        }

    /**
     * Assigned in initData; onResume and fetchOrders use it, so they need the view to have been
     * set up first.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * Kept across view recreation, so rows loaded before onDestroyView are still there when
     * initData runs again.
     */
    private val adapter = OrderAdapter()

    /**
     * Last page asked for; load-more increments it, and a failed later page steps it back.
     */
    private var pageNum = 1

    //标题
    private var title = getTitle2()

    /**
     * Set when onResume finds no token, so the next resume with a token reloads page one; cleared
     * only by a successful fetch.
     */
    private var pendingLoad = false

    // The system rebuilds a page through this constructor and hands back the arguments that the
    // block below keeps; onCreate and onPostInit read them again.
    constructor() : this(-1, 10)

    init {
        arguments = Bundle().apply {
            putInt("billType", billType)
            putInt("orderStatus", orderStatus)
        }
    }

    /**
     * After recreation the no-argument constructor sets billType to -1, and the restored arguments
     * hold the real value, so billType is taken from them here before any view or request uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billType = requireArguments().getInt("billType")
    }

    /**
     * The setter runs only if the restored status differs from the current field, so a fragment
     * built with its own status does not load twice here.
     */
    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        // Set once the list is ready, as the setter loads it.
        requireArguments().getInt("orderStatus").let { if (it != orderStatus) orderStatus = it }
    }

    /**
     * Made with the application context for each instance; only bill type 3 adds it to the list,
     * in initData.
     */
    val footerView = TextView(AppManager.instance.application)

    /**
     * Created lazily on first lookup, keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Called once from initData after the adapter is attached; every handler reads the row through
     * adapter.data[position] at click time.
     */
    private fun setListeners() {
        adapter.setOnItemClickListener { _, _, position ->
            if (billType != 9) {
                startActivity(OrderDetailActivity::class.java) {
                    // A row with a reserve_status is a booking: it opens with bill type 8001 and
                    // its reserve_id as the id, so a reserve_id of "12" sends 12 and one that is
                    // not an integer sends -1.
                    if (adapter.data[position]?.reserve_status.isNullOrEmpty()) {
                        //用于普通订单ID
                        it.putExtra("bill_type", billType)
                        it.putExtra("order_id", adapter.data[position]?.order_id ?: -1)
                    } else {
                        //用于预约类的
                        it.putExtra("bill_type", 8001)
                        it.putExtra("order_id", adapter.data[position]?.reserve_id?.toIntOrNull() ?: -1)
                    }

                }



            } else {
                // For bill type 9 only rows with order_status 0 are routed by orderStateCode:
                // codes 101, 201, 301, 302 and 303 open the web page for the order id, 304, 403,
                // 404, 501 and 600 open the detail screen with orderStatus 0, and any other code
                // opens the web page.
                if (adapter.data[position]?.order_status == 0) {
                    val orderStateCode = adapter.data[position]?.orderStateCode
                    when (orderStateCode) {
                        "101", "201", "301", "302", "303" -> {
                            startWebActivity(
                                "${adapter.data[position]?.order_id}", ""
                            )
                        }
                        "304", "403", "501", "600" -> {
                            startActivity(OrderDetailActivity::class.java) {
                                it.putExtra("bill_type", billType)
                                it.putExtra("orderStatus", 0)
                                it.putExtra("order_id", adapter.data[position]?.order_id ?: -1)
                            }
                        }
                        "404" -> {
                            startActivity(
                                OrderDetailActivity::class.java
                            ) {
                                it.putExtra("bill_type", billType)
                                it.putExtra("orderStatus", 0)
                                it.putExtra("order_id", adapter.data[position]?.order_id ?: -1)
                            }
                        }
                        else -> {
                            startWebActivity(
                                "${adapter.data[position]?.order_id}", ""
                            )
                        }
                    }
                } else {
                    // Any other status for bill type 9 opens the plain detail screen.
                    startActivity(
                        OrderDetailActivity::class.java
                    ) {
                        it.putExtra("bill_type", billType)
                        it.putExtra("order_id", adapter.data[position]?.order_id ?: -1)
                    }
                }
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_operate -> {
                    // The button's current text, set in convert, picks the action: the payment
                    // screen, the comment screen or the check-code QR dialog.
                    val text = (view as TextView).text
                    if (text == "") {
                        if (billType == 3) {
                            // Bill type 3 sends the same extras as the other branch but without
                            // the canyin_apply flag.
                            startActivity(PayConfirmActivity::class.java) {
                                it.putExtra("type", "list")
                                it.putExtra("bill_type", billType)
                                it.putExtra("order_id", adapter.data[position]?.order_id)
                                it.putExtra("seller_id", adapter.data[position]?.seller_id)
                            }
                        } else {
                            startActivity(
                                PayConfirmActivity::class.java
                            ) {
                                it.putExtra("bill_type", billType)
                                it.putExtra("order_id", adapter.data[position]?.order_id)
                                it.putExtra("seller_id", adapter.data[position]?.seller_id)
                                // For bill type 8, order_type "0" sends canyin_apply "1" and
                                // order_type "1" sends "2"; other order types send none.
                                if (billType == 8 && adapter.data[position]?.order_type == "0") {
                                    it.putExtra("canyin_apply", "1")
                                }
                                if (billType == 8 && adapter.data[position]?.order_type == "1") {
                                    it.putExtra("canyin_apply", "2")
                                }
                                it.putExtra("type", "list")
                            }
                        }
                    } else if (text == "") {
                        startActivity(
                            CommentActivity::class.java
                        ) {
                            it.putExtra("seller_id", adapter.data[position]?.seller_id)
                            it.putExtra("order_id", adapter.data[position]?.order_id)
                            it.putExtra("bill_type", billType)
                        }
                    } else if (text == "") {
                        // The loading tip is shown first, and the request's last callback hides it
                        // again.
                        showTipLoading("正在生成您的二维码")
                        launchWithLifecycle {
                            val entity = adapter.data[position]
                            // A row without an order_id asks for the check code of id 0.
                            val order_id = entity?.order_id ?: 0

                            SellerApi.instance.getCheckCode(
                                order_id
                            ).request({ checkCode, _ ->
                                withContext(Dispatchers.Main) {
                                    ecodeDialog = OrderEcodeDialog()
                                    // The QR image is built from the returned check code at size
                                    // 100, and from an empty string when the code is null.
                                    ecodeDialog?.setQrBitmap(
                                        QrCodeUtils.createQrCode(
                                            checkCode ?: "", 100
                                        )
                                    )
                                    // The dialog's order number comes from the row's check_code
                                    // field, not from the code the request returned.
                                    ecodeDialog?.arguments = Bundle().apply {
                                        putString("order_num", adapter.data[position]?.check_code)
                                    }
                                    // The dialog is shown only while a fragmentManager is
                                    // available.
                                    fragmentManager?.let { ecodeDialog?.show(it, "show") }
                                }
                            }, {
                                showToast(it.message)
                            }, {
                                hideLoading()
                            })
                        }
                    }
                }
                R.id.btn_forward -> {
                    // Rows without an activity info_id open the share web page for the order; rows
                    // with one fetch share data first.
                    if (adapter.data[position]?.actInfo?.info_id.isNullOrEmpty()) {
                        startWebActivity(
                            "https://api.carservice.example/h5/active/orderShareDoing.html?order_id=${adapter.data[position]?.order_id}"
                        )
                    } else {
                        showTipLoading("获取分享数据中")
                        launchWithLifecycle {
                            MainApi.instance.shareInfo(
                                adapter.data[position]?.actInfo?.info_id ?: ""
                                ,
                                adapter.data[position]?.order_id ?: -1

                            ).request({ shareInfo, _ ->
                                withContext(Dispatchers.Main) {
                                    // Null fields in the share response are passed on as empty
                                    // strings, and the activity cast needs a host that is a
                                    // BaseActivity.
                                    ShareHelper.shareOrderImages(
                                        activity as BaseActivity,
                                        shareInfo?.erweima_full ?: "",
                                        shareInfo?.text ?: "",
                                        shareInfo?.big_img_full ?: "",
                                        adapter.data[position]?.actInfo?.info_id ?: "",
                                        adapter.data[position]?.order_id ?: -1
                                    )
                                }
                            }, {
                                // On failure the error is shown as a toast and the loading tip is
                                // hidden.
                                showToast(it.message)
                                hideLoading()
                            })
                        }

                    }


                }

            }


        }
    }

    /**
     * Each time the page becomes visible the list reloads from page one.
     */
    override fun onVisible() {
        fetchOrders(1)

    }

    override fun onResume() {
        super.onResume()
        // Without a token no request is made; the not-logged-in state is shown and pendingLoad
        // marks the missed load.
        if ((TokenPref.getValue() as CharSequence?).isNullOrEmpty()) {
            pendingLoad = true
            loadService.showCallback(NotLoggedInState::class.java)

        } else if (pendingLoad) {

            // A reload happens only if a load was missed while logged out, so ordinary resumes
            // leave the list as it is.
            fetchOrders(1)

        }
    }




    /**
     * 获取订单数据
     */
    private fun fetchOrders(pageNum: Int) {
        // Recording the page first lets the failure path tell whether this request is still the
        // newest one.
        this.pageNum = pageNum
        // EmptyLoadState's view is hidden in initData, so with no rows a first load shows a blank
        // area rather than a message.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(EmptyLoadState::class.java)
        }
        launchWithLifecycle {
            MainApi.instance.orders(
                billType,
                if (orderStatus == 100) 0 else orderStatus,
                pageNum,
                10,
                null
            ).request({ orders, _ ->
                withContext(Dispatchers.Main) {
                    // A successful load clears the missed-login-load flag, so the next resume does
                    // not refetch.
                    pendingLoad = false
                    // Page one replaces the list, even with an empty result; a later page only
                    // appends rows when some came back.
                    if (pageNum == 1) {
                        adapter.setNewData(orders)
                    } else if (!orders.isNullOrEmpty()) {
                        adapter.addData(orders)
                    }
                    // Only an empty page ends paging. A first page with 4 rows still calls
                    // loadMoreComplete, so scrolling asks for page 2, and an empty page 2 then
                    // calls loadMoreEnd.
                    if (orders.isNullOrEmpty()) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                    // The state view follows the list after the merge: with no rows at all the
                    // blank state stays, otherwise content is shown.
                    if (adapter.data.isEmpty()) {
                        loadService.showCallback(EmptyLoadState::class.java)
                    } else {
                        loadService.showSuccess()
                    }
                    (findCachedViewById(R.id.refresh_layout) as? SmartRefreshLayout)?.finishRefresh()
                }
            }, {
                showToast(it.message)
                withContext(Dispatchers.Main) {
                    // A failed later page is asked again on retry, not skipped.
                    if (pageNum > 1 && this@OrderFragment.pageNum == pageNum) {
                        // Example: page 3 fails while pageNum is still 3, so pageNum goes back to
                        // 2 and the next load-more asks for page 3 again; if a refresh has since
                        // set pageNum to 1, the stale failure changes nothing.
                        this@OrderFragment.pageNum = pageNum - 1
                        adapter.loadMoreFail()
                    }
                    (findCachedViewById(R.id.refresh_layout) as? SmartRefreshLayout)?.finishRefresh()
                }
            })
        }
    }

    /**
     * Runs while the fragment is built, to fill title, so it sees the constructor values; for bill
     * type 1 the result also depends on whether orderStatus is 100.
     */
    override fun getTitle2(): String {
        return when (billType) {
            3 -> ""
            8 -> ""
            1 -> {
                if (orderStatus == 100) "" else ""
            }
            6 -> {
                ""
            }
            7 -> ""
            2 -> ""
            9-> ""
            else -> ""
        }
    }

    /**
     * Replaces the title taken from getTitle2 and returns the fragment so it can be chained at
     * creation.
     */
    fun setTitle(name: String): OrderFragment {

        title = name
        return this
    }

    @SuppressLint("ResourceAsColor")
    override fun initData(savedInstanceState: Bundle?) {

        (findCachedViewById(R.id.recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findCachedViewById(R.id.recycler_view) as RecyclerView).adapter = adapter
        (findCachedViewById(R.id.refresh_layout) as SmartRefreshLayout).setOnRefreshListener {
            fetchOrders(1)
        }
        // Load-more fires when three rows remain below the visible part of the list.
        adapter.setPreLoadNumber(3)
        // The page is incremented before the request; fetchOrders steps it back if that page
        // fails.
        adapter.setOnLoadMoreListener({
            pageNum++
            fetchOrders(pageNum)
        }, findCachedViewById(R.id.recycler_view) as RecyclerView)

        // Only bill type 3 gets the footer linking to OrderMoreActivity.
        if (billType == 3) {
            footerView.text="查看更多订单>>"
            // The colour string is hidden in the source and an empty one makes parseColor throw, so
            // the footer takes the list's grey text colour.
            footerView.setTextColor(requireContext().getResColor(R.color.textGray))
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER)
            footerView.layoutParams = params
            footerView.gravity= Gravity.CENTER
            // Padding is in pixels: 40 above the text and 120 below.
            footerView.setPadding(0,40,0,120)
            footerView.setOnClickListener {
                this@OrderFragment.startActivity(OrderMoreActivity::class.java)

            }
            // The footer is added hidden, so it takes no space until it is made visible.
            footerView.gone()
            adapter.addFooterView(footerView)
        }

        // Wraps the refresh layout; the retry action reloads page one.
        loadService = LoadUtils.getDefault().register(findCachedViewById(R.id.refresh_layout) as SmartRefreshLayout) {
            fetchOrders(1)
        }.apply {
            // The empty state's view is always hidden, so the empty state works as a blank
            // placeholder.
            setCallback(EmptyLoadState::class.java) { _, view ->
                view.gone()
            }
        }
        // On view recreation the adapter may already hold rows from before, which are shown at
        // once instead of the blank state.
        if (adapter.data.isNotEmpty()) {
            loadService.showSuccess()
        }
        // Listeners are attached after the adapter is in place, so they see the same adapter the
        // list shows.
        setListeners()
    }

    /**
     * Looks a view up once and reuses it; before a view exists it returns null and caches nothing.
     */
    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var value = viewCache!![id]
        if (value == null) {
            val root = view ?: return null
            // A missing id is stored as null too, so later lookups of that id return null without
            // searching.
            value = root.findViewById(id)
            viewCache!![id] = value
        }
        return value
    }

    fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Clearing the cache here stops the next view from getting views that belonged to the
     * destroyed one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Inner so that convert reads the fragment's current billType for every row it binds.
     */
    private inner class OrderAdapter : BaseQuickAdapter<OrderEntity, BaseViewHolder>(R.layout.item_order) {
        override fun convert(helper: BaseViewHolder, item: OrderEntity?) {
            // Bill type 9 shows the from and to addresses with the second line visible; type 7
            // shows the rescue name and every other type the seller name, both hiding the second
            // line.
            when (billType) {
                9 -> {
                    helper.setText(
                        R.id.tv_name, "" + (item?.from_address
                            ?: "")
                    )
                        ?.setText(
                            R.id.tv_from_end, "" +
                                    (item?.to_address
                                        ?: "")
                        )
                        ?.setGone(R.id.tv_from_end, true)
                }

                7 -> helper.setText(R.id.tv_name, item?.jiuyuan_name ?: "").setGone(R.id.tv_from_end, false)
                else -> helper.setText(R.id.tv_name, item?.seller_name ?: "")?.setGone(R.id.tv_from_end, false)
            }

            // The forward button shows only for rows with haveAct, and then when an activity
            // info_id exists, or liebianInfo status is "1" with order_status 1, 3 or 4, or
            // activestatus is "1"; otherwise it stays hidden.
            if (item?.haveAct == true) {
                if (!item?.actInfo?.info_id.isNullOrEmpty()) {
                    helper.setGone(R.id.btn_forward, true)
                    helper.setText(R.id.tv_forward, item?.actInfo?.title)
                    helper.addOnClickListener(R.id.btn_forward)
                } else if (item?.liebianInfo?.status == "1"
                    && (item?.order_status == 1 || item?.order_status == 3 || item?.order_status == 4)
                ) {
                    helper.setGone(R.id.btn_forward, true)
                    helper.setText(R.id.tv_forward, "")
                    helper.addOnClickListener(R.id.btn_forward)
                } else if (item?.liebianInfo?.activestatus == "1") {
                    helper.setGone(R.id.btn_forward, true)
                    helper.setText(R.id.tv_forward, "")
                    helper.addOnClickListener(R.id.btn_forward)
                } else {
                    helper.setGone(R.id.btn_forward, false)
                }
            } else {
                helper.setGone(R.id.btn_forward, false)
            }







            // Bill type 8 shows the server's order_info text; other types build the status text
            // from order_status, with further splits for bill type 9 on orderStateCode and bill
            // type 7 on jiuyuan_status.
            if (billType == 8) {
                helper.setText(R.id.tv_show_status, item?.order_info ?: "")
            } else {
                //先判断状态文本
                helper.setText(
                    R.id.tv_show_status,
                    when (item?.order_status) {
                        -1 -> ""

                        0 -> {
                            when (billType) {
                                9 -> {
                                    when (item?.orderStateCode) {
                                        "101", "201", "301", "302", "303" -> {
                                            ""
                                        }
                                        "304", "403", "404", "501", "600" -> {
                                            ""
                                        }
                                        else -> {
                                            ""
                                        }
                                    }
                                }
                                else -> {
                                    ""
                                }
                            }
                        }

                        1 -> {
                            when (billType) {
                                7 -> {
                                    when (item?.jiuyuan_status) {
                                        "0" -> ""
                                        "301", "304" -> ""
                                        "403" -> ""
                                        "302" -> ""
                                        else -> ""
                                    }
                                }
                                else -> {
                                    ""
                                }
                            }
                        }

                        2 -> ""

                        3 -> ""

                        4 -> ""

                        else -> ""
                    }
                )
            }

            // The vehicle number is shown only for bill type 8; the label after it is set for bill
            // types 3, 3001 and 6.
            helper.setText(
                R.id.tv_end_date_time, item?.vehicle_sn ?: ""
            )?.setGone(R.id.tv_end_date_time, billType != 8)
                ?.setText(R.id.tv_take_car_time, "" + (item?.create_time ?: ""))
                ?.setText(
                    R.id.tv_name_state, when (billType) {
                        3 -> "在线加油订单"
                        3001 -> "在线加油订单"
                        6 -> "在线洗车订单"

                        else -> ""
                    }
                )
                ?.setGone(
                    R.id.btn_operate, when (item?.order_status) {
                        -1 -> false
                        -2 -> false
                        // Button visibility: -1, -2 and 2 hide it, status 0 shows it except for
                        // bill type 9 outside codes 304, 403, 404, 501 and 600, and status 1 shows
                        // it for type 8 and for types 3, 6 and 9 only when is_bss is 0. Example:
                        // type 6, status 1, is_bss 1 hides it.
                        0 -> {
                            if (billType == 9) {
                                when (item?.orderStateCode) {
                                    "101", "201", "301", "302", "303" -> false
                                    "304", "403", "404", "501", "600" -> true
                                    else -> false
                                }
                            } else {
                                true
                            }
                        }
                        1 -> {
                            when (billType) {
                                3, 6 -> {
                                    when (item?.is_bss) {
                                        0 -> true
                                        else -> false
                                    }
                                }
                                8 -> {
                                    true
                                }
                                9 -> {
                                    item?.is_bss == 0
                                }
                                else -> false
                            }
                        }
                        2 -> false
                        else -> {
                            when (item?.is_bss) {
                                0 -> true
                                else -> false
                            }
                        }
                    }

                )
                ?.setText(
                    R.id.btn_operate, when (item?.order_status) {
                        -1 -> null
                        0 -> ""
                        1 -> {
                            when (billType) {
                                3, 6 -> {
                                    when (item?.is_bss) {
                                        0 -> ""
                                        else -> null
                                    }
                                }
                                8 -> {
                                    ""
                                }
                                9 -> {
                                    when (item?.is_bss) {
                                        0 -> ""
                                        else -> null
                                    }
                                }
                                else -> null
                            }
                        }
                        else -> {
                            when (item?.is_bss) {
                                0 -> ""
                                else -> null
                            }
                        }
                    }

                )

                ?.addOnClickListener(R.id.btn_operate)?.addOnClickListener(R.id.btn_forward)

                ?.setText(
                R.id.tv_cost, when (item?.otype == "1" || billType == 8) {
                    // A price is shown only when otype is "1" or the bill type is 8; otherwise the
                    // field is set empty.
                    true -> {
                        "¥" + (if (item?.cash == null || item.cash == "0.00") {
                            item?.amount
                                ?: ""
                        } else {
                            // A cash value other than null or "0.00" is rounded half up to two
                            // places, so "12.345" shows as ¥12.35; the value must parse as a
                            // decimal or BigDecimal throws.
                            BigDecimal(item.cash).setScale(2, RoundingMode.HALF_UP).toString()
                        })
                    }
                    else -> {
                        ""
                    }
                }
            )


        }

    }
}
