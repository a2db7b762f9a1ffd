/*
 * Shows a paged list of orders for one bill type and page type, fetched from MainApi.orders ten at
 * a time, and sends taps on a row or its buttons to detail, web, payment, comment, share or
 * check-code screens. initData wires the RecyclerView, pull-to-refresh, load-more and a
 * LoadService that covers refresh_layout with loading or empty states, then binds the click
 * listeners. loadData needs initData to have run first, because it touches the lateinit
 * loadService. The page field is shared: load-more advances it and a failed load steps it back.
 * billType, restored from arguments in onCreate, decides both how OrderAdapter fills a row and
 * which screen a click opens.
 */
package com.teldatro.inspection.modules.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.OrderEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.CommentActivity
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.QrCodeUtils
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.android.synthetic.main.fragment_order.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * billType and pageType are var so that onCreate can overwrite them with the values kept in
 * arguments.
 */
@ContentLayout(R.layout.fragment_order)
@SuppressLint("ValidFragment")
class OrderMoreFragment(
    var billType: Int
    ,var pageType: Int
    ,val autoLoad: Boolean = true
   , val enabled: Boolean? = false
) : BaseFragment() {

    /**
     * The adapter's data list holds the shown rows, and every click handler reads the tapped order
     * from it by position.
     */
    private val adapter = OrderAdapter()
    /**
     * Last page requested. It starts at 1 and the load-more listener increments it before calling
     * loadData.
     */
    private var page = 1
    /**
     * Holds the most recently created check-code dialog; each successful check-code request
     * replaces it.
     */
    private  var ecodeDialog: OrderEcodeDialog? = null
    /**
     * Set while the object is constructed, so getTitle2 sees the constructor's pageType, not the
     * value onCreate restores later.
     */
    private var title = getTitle2()
    /**
     * Assigned in initData; calling loadData before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadService: LoadService<*>

    /**
     * Becomes true after the first successful load; from then on every onResume reloads page 1.
     */
    private var needRefresh = false

    // The system rebuilds a page through this constructor and hands back the arguments that the
    // block below keeps; onCreate reads them again.
    constructor() : this(-1, 10)

    /**
     * Runs for both constructors, copying the constructor values into arguments so onCreate can
     * read them back.
     */
    init {
        arguments = Bundle().apply {
            putInt("billType", billType)
            putInt("pageType", pageType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when arguments is null, but the init block always sets them.
        // Example: created with (9, 1), billType is read back as 9.
        billType = requireArguments().getInt("billType")
        pageType = requireArguments().getInt("pageType")
    }


    /**
     * Called once from initData. The lambdas' own adapter parameter shadows the field, so the
     * handlers use this.adapter to reach the typed order list.
     */
    private fun bindListeners() { //订单详情
        adapter.setOnItemClickListener { adapter, view, position ->

            when (billType) {
                // For billType 9 with order_status 0, orderStateCode decides the screen: 304, 403,
                // 404, 501 and 600 open the native detail, while 101 to 303 and any other code
                // open a web page keyed by the order id.
                9 -> {
                    when (this.adapter.data[position]?.order_status) {
                        0 -> {
                            when(this.adapter.data[position]?.orderStateCode){
                                "101","201","301","302","303"-> {
                                    // The id is put into a string template, so a missing order_id
                                    // becomes the text "null".
                                    startWebActivity(
                                        "${this.adapter.data[position]?.order_id}", ""
                                    )
                                }
                                "304","403","404","501","600"->{
                                    startActivity(OrderDetailActivity::class.java){
                                        it.putExtra("bill_type", billType)
                                        it.putExtra("orderStatus", 0)
                                        // A missing order_id is sent as -1.
                                        it.putExtra("order_id", this.adapter.data[position]?.order_id ?: -1)
                                    }
                                }
                                else->{
                                    startWebActivity(
                                        "${this.adapter.data[position]?.order_id}", ""
                                    )
                                }
                            }
                        }

                        else -> startActivity(OrderDetailActivity::class.java) {
                            // Any other order_status opens the native detail without the
                            // orderStatus extra.
                            it.putExtra("bill_type", billType)
                            it.putExtra("order_id", this.adapter.data[position]?.order_id ?: -1)
                        }
                    }
                }
                else -> startActivity(OrderDetailActivity::class.java) {
                    // Rows with a non-empty reserve_status open as a reservation: bill_type 8001,
                    // and reserve_id parsed to Int, so "57" gives 57 while "abc" or null gives -1.
                    if (this.adapter.data[position]?.reserve_status.isNullOrEmpty()) {
                        it.putExtra("bill_type", billType)
                        it.putExtra("order_id", this.adapter.data[position]?.order_id ?: -1)
                    } else {
                        it.putExtra("bill_type", 8001)
                        it.putExtra(
                            "order_id",
                            this.adapter.data[position]?.reserve_id?.toIntOrNull() ?: -1
                        )
                    }
                }
            }

        }

        // Child clicks only fire for views that convert registered with addOnClickListener:
        // btn_forward only on rows with actInfo, btn_operate on every row.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_forward -> {
                    showTipLoading("获取分享数据中")
                    launchWithLifecycle {
                        // Missing ids are sent as "" and -1. On success the share images are built
                        // on the main thread from the returned image and QR URLs, with null fields
                        // replaced by "".
                        MainApi.instance.shareInfo(
                            this@OrderMoreFragment.adapter.data[position]?.actInfo?.info_id ?: "",
                            this@OrderMoreFragment.adapter.data[position]?.order_id ?: -1
                        ).request({ putShareInfo, _ ->
                            withContext(Dispatchers.Main) {
                                ShareHelper.shareOrderImages(
                                    activity as BaseActivity,
                                    putShareInfo?.erweima_full ?: "", putShareInfo?.text ?: "",
                                    putShareInfo?.big_img_full ?: "",
                                    this@OrderMoreFragment.adapter.data[position]?.actInfo?.info_id
                                        ?: "",
                                    this@OrderMoreFragment.adapter.data[position]?.order_id ?: -1
                                )
                            }
                        }, { result ->
                            showErrorToast(result.message)
                            hideLoading()
                        })
                    }
                }
                R.id.btn_operate -> {
                    // The action is chosen by the button's current text, which convert set from
                    // order_status, billType and is_bss.
                    val text = (view as TextView).text
                    when (text) {
                        "" -> {
                            // billType 3 always sends type "list" together with the bill, order
                            // and seller ids.
                            if (billType == 3) {
                                startActivity(PayConfirmActivity::class.java) {
                                    it.putExtra("type", "list")
                                    it.putExtra("bill_type", billType)
                                    it.putExtra("order_id", this.adapter.data[position]?.order_id)
                                    it.putExtra("seller_id", this.adapter.data[position]?.seller_id)
                                }
                            } else {
                                startActivity(PayConfirmActivity::class.java) {
                                    it.putExtra("bill_type", billType)
                                    it.putExtra("order_id", this.adapter.data[position]?.order_id)
                                    it.putExtra("seller_id", this.adapter.data[position]?.seller_id)
                                    // For billType 8 with order_type "0", canyin_apply is "1" and
                                    // return@startActivity ends only this intent-building lambda,
                                    // so the lines below are skipped. order_type "1" gives
                                    // canyin_apply "2". Every path ends with type "list".
                                    if (billType == 8 && this.adapter.data[position]?.order_type == "0") { //餐饮的
                                        it.putExtra("canyin_apply", "1")
                                        it.putExtra("type", "list")
                                        return@startActivity
                                    }
                                    if (billType == 8 && this.adapter.data[position]?.order_type == "1") { //餐饮的
                                        it.putExtra("canyin_apply", "2")
                                    }
                                    it.putExtra("type", "list")
                                }
                            }
                        }
                        "" -> startActivity(CommentActivity::class.java) {
                            it.putExtra("seller_id", this.adapter.data[position]?.seller_id)
                            it.putExtra("order_id", this.adapter.data[position]?.order_id)
                            it.putExtra("bill_type", billType)
                        }
                        "" -> {
                            showTipLoading("正在生成您的二维码")
                            launchWithLifecycle {
                                // Requests the check code for the order id, or 0 when it is
                                // missing. The returned string (null becomes "") is drawn as a QR
                                // code with size 100, and the row's check_code goes to the dialog
                                // as order_num.
                                SellerApi.instance
                                    .getCheckCode(this@OrderMoreFragment.adapter.data[position]?.order_id?:0)
                                        .request({ t, _ ->
                                        withContext(Dispatchers.Main) {
                                            ecodeDialog = OrderEcodeDialog()
                                            ecodeDialog?.setQrBitmap(
                                                QrCodeUtils.createQrCode(
                                                    t ?: "",
                                                    100
                                                )
                                            )
                                            ecodeDialog?.arguments = Bundle().apply {
                                                putString("order_num",
                                                    this@OrderMoreFragment.adapter.data[position]?.check_code)
                                            }
                                            // fragmentManager is null once the fragment is
                                            // detached, and then no dialog is shown.
                                            fragmentManager?.let { ecodeDialog?.show(it, "show") }
                                        }

                                    }, {
                                        showErrorToast(it.message)
                                    }, {
                                        // The third callback given to request hides the loading
                                        // tip shown above.
                                        hideLoading()
                                    })
                            }


                        }
                    }
                }
            }
        }
    }

    /**
     * Every time BaseFragment reports the fragment as visible, the list restarts from page 1.
     */
    override fun onVisible(){ loadData(1)
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) loadData(1)
    }

    /**
     * Records the requested page, so load-more and the failure path below agree on where the list
     * stands.
     */
    private fun loadData(page: Int) {
        this.page = page
        // The full-screen loading state only covers an empty list, so a refresh or load-more keeps
        // the current rows on screen.
        if (adapter.data.isEmpty()){
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            // Asks for ten orders per page, filtered by billType and pageType.
            MainApi.instance.orders(billType, pageType, page, 10, null).request({ list, _ ->
                withContext(Dispatchers.Main) {
                    needRefresh = true
                    refresh_layout?.finishRefresh()
                    // Page 1 replaces the rows; later pages are appended only when the result is
                    // non-null.
                    if (page == 1) adapter.setNewData(list) else if (list != null) adapter.addData(list)
                    // Only a null or empty result ends load-more, so a short page of, say, 4
                    // orders still allows one more request, which returns empty and then ends it.
                    if (list.isNullOrEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                    // The state is chosen after the data update: page 1 with no orders shows
                    // EmptyLoadState, whose view initData hides.
                    if (adapter.data.isEmpty()) loadService.showCallback(EmptyLoadState::class.java)
                    else loadService.showSuccess()
                }
            }, {
                // Example: load-more raised page to 3 and that request failed, so page drops back
                // to 2 and the next load-more asks for 3 again. The equality check leaves page
                // alone if a newer call has already changed it.
                withContext(Dispatchers.Main) {
                    showErrorToast(it.message)
                    refresh_layout?.finishRefresh()
                    // The retry asks for the failed page again.
                    if (page > 1 && this@OrderMoreFragment.page == page) this@OrderMoreFragment.page = page - 1
                    // Shows the adapter's load-more failure footer, from which the user can try
                    // again.
                    adapter.loadMoreFail()
                }
            })
        }
    }


    /**
     * Picks a branch by pageType: 1, 2, 3, 100 and 10 each have one, and anything else goes to
     * else.
     */
    override fun getTitle2(): String = when (pageType) {
        1 -> ""
        2 -> ""
        3 -> ""
        100 -> ""
        10 -> {""}
        else ->  ""
    }


    /**
     * The adapter is attached before the load-more listener, which takes recycler_view.
     * loadService then wraps refresh_layout, and bindListeners runs last.
     */
    override fun initData(savedInstanceState: Bundle?) {
        recycler_view.layoutManager =
            LinearLayoutManager(context)
        recycler_view.adapter = adapter
        refresh_layout.setOnRefreshListener { loadData(1) }
        // Load-more starts when the list is scrolled to within three items of its end.
        adapter.setPreLoadNumber(3)
        // ++page increments the field first, so from page 1 this calls loadData(2).
        adapter.setOnLoadMoreListener({ loadData(++page) }, recycler_view)
        // A reload triggered from a loading-state view always starts again at page 1.
        loadService = LoadUtils.getDefault().register(refresh_layout, object : BaseLoadState.OnReloadListener {
                    override fun onReload(mcallback: Class<out BaseLoadState>?) {
                        loadData(1)
                    }
                }).apply {
                    setCallback(EmptyLoadState::class.java) { _, view -> view.visibility = View.GONE }
                }
        // When the adapter already holds rows as the view is rebuilt, the rows are shown at once
        // instead of a state layer.
        if (adapter.data.isNotEmpty()) loadService.showSuccess()

        bindListeners()
    }


    /**
     * Inner, so that convert can read the fragment's billType for each row.
     */
    private inner class OrderAdapter : BaseQuickAdapter<OrderEntity, BaseViewHolder>(R.layout.item_order) {
        override fun convert(helper: BaseViewHolder, item: OrderEntity?) {
            when (billType) {
                // billType 7 shows jiuyuan_name and hides the address line. billType 9 shows
                // from_address and to_address. Every other type shows seller_name.
                7 -> helper.setText(zenmerix.integrate.R.id.tv_name, item?.jiuyuan_name ?: "").setGone(
                    R.id.merchant_detail_address_tv, false
                )
                9 -> helper.setText(zenmerix.integrate.R.id.tv_name, "" + (item?.from_address ?: ""))
                    .setText(R.id.merchant_detail_address_tv, "" + (item?.to_address ?: ""))
                    .setGone(R.id.merchant_detail_address_tv, true)
                else -> helper.setText(zenmerix.integrate.R.id.tv_name, item?.seller_name ?: "").setGone(
                    R.id.merchant_detail_address_tv, false
                )
            }
            // billType 8 takes the text straight from order_info. Other types choose by
            // order_status, then by billType, with orderStateCode used for 9 and jiuyuan_status
            // used for 7.
            helper.setText(
                R.id.msg_amount_tv, when (billType) {
                    8 -> {
                        item?.order_info ?: ""
                    }
                    else -> {
                        when (item?.order_status) {
                            -1 -> ""
                            0 -> when (billType) {
                                9 -> when (item?.orderStateCode) {
                                    "101" -> ""
                                    "201" -> ""
                                    "301" -> ""
                                    "302" -> ""
                                    "303" -> ""
                                    "304" -> ""
                                    "403" -> ""
                                    "404" -> ""
                                    "501" -> ""
                                    "600" -> ""
                                    else -> ""
                                }
                                else -> ""
                            }
                            1 -> when (billType) {
                                7 -> when (item?.jiuyuan_status) {
                                    "0" -> ""
                                    "301" -> ""
                                    "302" -> ""
                                    "304" -> ""
                                    "403" -> ""
                                    else -> ""
                                }
                                else -> ""
                            }
                            2 -> ""
                            3 -> ""
                            4 -> ""
                            else -> ""
                        }
                    }
                }
            )

            //判断是有有活动哦
            if (item?.actInfo != null) {
                // Only rows that have actInfo show btn_forward and register it for clicks, with
                // the activity title as its label.
                helper.setGone(R.id.btn_forward, true)
                helper.setText(R.id.tv_forward, item.actInfo?.title)
                helper.addOnClickListener(R.id.btn_forward)
            } else {
                helper.setGone(R.id.btn_forward, false)
            }

            // vehicle_sn is hidden for billType 8. The amount is shown with a ¥ prefix only when
            // otype is "1" or billType is 8.
            helper.setText(R.id.tv_id, item?.vehicle_sn ?: "")
                .setGone(R.id.tv_id, billType != 8)
                .setText(R.id.tv_time, "" + (item?.create_time ?: ""))
                .setText(
                    R.id.tv_order_state, when (billType) {
                        1 -> ""
                        2 -> ""
                        3, 3001 -> "在线加油订单" //加油
                        6 -> "在线洗车订单"
                        7 -> ""
                        8 -> ""
                        9 -> ""
                        else -> ""
                    }
                ).setGone(
                    R.id.btn_operate, when (item?.order_status) {
                        -2, -1 -> false
                        // Status 0 shows the button for all types except 9, where it appears only
                        // for codes 304, 403, 404, 501 and 600.
                        0 -> when(billType){
                            9->{
                                when(item?.orderStateCode){
                                    "304","403","404","501","600"->true
                                    else->false
                                }
                            }
                            else->true
                        }
                        // Status 1 shows the button for types 3, 6 and 9 only when is_bss is 0,
                        // and always for 8. For example, billType 6 with is_bss 1 hides it. Status
                        // 2 hides it, and unlisted statuses depend on is_bss alone.
                        1 -> when (billType) {
                            3, 6 -> item?.is_bss == 0
                            8 -> true
                            9 -> item?.is_bss == 0
                            else -> false
                        }
                        2 -> false
                        else -> item?.is_bss == 0
                    }
                ).setText(
                    R.id.btn_operate, when (item?.order_status) {
                        -1 -> null
                        0 -> ""
                        // The label follows the same status, billType and is_bss cases as the
                        // visibility above, and is null where the button is hidden.
                        1 -> when (billType) {
                            3, 6 -> if (item?.is_bss == 0) "" else null
                            8 -> ""
                            9 -> if (item?.is_bss == 0) "" else null
                            else -> null
                        }
                        else -> if (item?.is_bss == 0) "" else null
                    }
                ).addOnClickListener(R.id.btn_operate).setText(R.id.merchant_detail_time_tv, if (item?.otype == "1" || billType == 8) "¥" + (item?.amount ?: "") else "")
        }
    }
}
