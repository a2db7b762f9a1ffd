/*
 * Runs the fuel order screen: the user picks an oil and gun, enters or taps an amount, and can
 * choose a discount, coupon and invoice before creating the order and moving on to payment
 * confirmation. On resume the station data is loaded once, then refreshPriceView and every amount,
 * checkbox or coupon change feed calculateMoney. calculateMoney asks OilApi.oilUsable for litres,
 * discounted and cash amounts and usable coupons, cancelling the previous request so the views
 * follow the latest input. The shared fields payableMoney, oilMass, oilPayAble, bonusId and
 * invoiceFlag hold the last priced state and are sent by createFuelOrderHttp. A single location
 * fix, restarted on every resume, must arrive before an order can be created.
 */
package com.teldatro.inspection.modules.fuel

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.GridLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.utils.ClickThrottle
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.entity.FuelCreateOrderEntity
import com.teldatro.inspection.entity.OilUsableBonusEntity
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.modules.pay.WriteInvoiceActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.checkLoginStatus
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_fuel_create_order.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.math.RoundingMode

/**
 * Binds the activity_fuel_create_order layout; the synthetic view properties used below come from
 * it.
 */
@ContentLayout(R.layout.activity_fuel_create_order)
class FuelCreateOrderActivity : BaseActivity() {

    /**
     * Filled from outside this class, presumably by the location listener; while either is null,
     * ordering is refused with a "locating" toast.
     */
    internal var currentLatitude: Double? = null
    internal var currentLongitude: Double? = null
    /**
     * Station position; refreshDistanceView needs both of these and both user coordinates.
     */
    internal var sellerLatitude: Double? = null
    internal var sellerLongitude: Double? = null
    internal var waitDay = -1.0
    internal var waitMonth = -1.0
    internal var isLow = true
    /**
     * Checked before the coupon list opens; its seller_name is passed to that screen.
     */
    var seller: SellerDetailEntity.Base? = null
    /**
     * Stays null until the first oilUsable response; btn_coupon reads null as "coupons still
     * loading" and an empty list as "loaded, none usable".
     */
    var bonusList: List<OilUsableBonusEntity.ListData>? = null
        private set
    /**
     * Amount last sent for pricing, always formatted to two decimals, e.g. "50" becomes "50.00";
     * "0.00" means nothing to pay and blocks the pay and coupon buttons, and "" forces the next
     * calculateMoney to reprice.
     */
    private var payableMoney = "0.00"
    /**
     * Discounted amount (preferen) from the last pricing response, sent with the order.
     */
    private var oilPayAble = "0.00"
    /**
     * Gun number chosen in the oil/gun dialog; it starts at 1 before any choice.
     */
    private var gunNo = 1
    /**
     * Litres (oil_litre) from the last pricing response, sent with the order.
     */
    private var oilMass = "0.00"
    /**
     * Empty means no coupon; set only from the coupon list result.
     */
    var bonusId = ""
        private set

    private var salePrice: Double? = null
    private var reducePrice: Double? = null

    companion object {
        /**
         * Each request code doubles as the result code the child screen must return, as
         * onActivityResult checks both.
         */
        private const val REQUEST_BONUS = 10
        private const val REQUEST_INVOICE = 100
    }

    /**
     * Only the most recently started client is kept, so onPause and onDestroy stop or destroy only
     * that one.
     */
    private var locationClient: AMapLocationClient? = null

    internal var oilList: List<FuelCreateOrderEntity.Oil>? = null
    internal var selectedOil: FuelCreateOrderEntity.Oil? = null
    /**
     * Gun numbers offered by the picker dialog; while null or empty, the three picker areas show a
     * toast instead.
     */
    var oilGunIds: List<Int>? = null
    /**
     * "0" means no invoice; otherwise it holds the iskai flag from WriteInvoiceActivity.
     */
    var invoiceFlag = "0"
        private set
    /**
     * Quick-pick amount grid; its items are amount strings such as "100".
     */
    internal val adapter = FuelCreateOrderAdapter()

    /**
     * Set in initData, so loadOrderData must not run before initData.
     */
    internal lateinit var loadService: LoadService<*>

    private var litre = 0.0
    private var locating = false
    private var oilPrice = 0.0
    private var calcJob: Job? = null
    // The discount choice and oil that payableMoney was last priced with.
    private var pricedDiscount: String? = null
    private var pricedOilId: Int? = null

    /**
     * 刷新价格视图
     */
    @SuppressLint("")
    private fun refreshPriceView() {
        // Nothing is shown or priced until an oil is selected.
        val currentOil = selectedOil ?: return

        tv_price.setSpannedText(
            "".styled {}.apply {
                append((currentOil.sale_price ?: "0.00").styled {})
                append("".styled {})
                append(("¥${currentOil.guoji_price ?: "0.00"}").styled {})
            }
        )

        // Both oil name and gun views are filled, as each appears in its own layout section.
        ll_price.makeGone()
        tv_oil_no.text = currentOil.item_name
        tv_oil_gun.text = gunNo.toString()

        tv_oil_no1.text = currentOil.item_name
        tv_oil_gun1.text = gunNo.toString()

        // Reprices with the current text; a new oil makes calculateMoney send a request even if
        // the amount is unchanged.
        calculateMoney(
            edit_money.text.toString(),
            if (check_box.isChecked) "1" else "0"
        )
    }

    @SuppressLint("")
    private fun startLocation() {
        // A new client is built on each call and set to return one high-accuracy fix, so each
        // resume or "locate again" tap yields one fresh position.
        val client = AMapLocationClient(this)
        client.setLocationOption(
            AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true) //获取一次定位结果： 该方法默认为false。
                .setOnceLocationLatest(true)//是个开启最近3s内精度最高的一次定位结果
        )
        // 异步获取定位结果
        client.setLocationListener(FuelLocationListener(client, this))
        client.startLocation()
        locationClient = client
    }

    override fun onDestroy() {
        locationClient?.onDestroy()

        super.onDestroy()
    }

    override fun onPause() {
        locationClient?.stopLocation()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (selectedOil == null) {
            // Loads only while no oil is selected, i.e. on the first resume or after a load that
            // set none; the -1 default is passed when the extra is missing.
            loadOrderData(intent.getIntExtra("", -1))
        }
        // Runs on every resume because onPause stops the client.
        startLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // The coupon screen answers with REQUEST_BONUS as both codes; any other result code is
            // ignored.
            requestCode == REQUEST_BONUS && resultCode == REQUEST_BONUS -> {
                data?.let {
                    bonusId = it.getStringExtra("bonus_id") ?: ""
                    val bonusValue = it.getStringExtra("bonus_value")
                    val bonusType = it.getStringExtra("bonus_type")
                    // Each of the three types shows bonusValue the same way; any other type leaves
                    // the previous text.
                    when (bonusType) {
                        "1" -> {
                            tv_coupon.text = bonusValue.toString()
                        }
                        "2" -> {
                            tv_coupon.text = bonusValue.toString()
                        }
                        "3" -> {
                            tv_coupon.text = bonusValue.toString()
                        }
                    }
                    ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                    tv_coupon.setTextColor(Color.parseColor(""))
                    iv_pay_confirm_start.makeGone()
                    // Passes payableMoney itself, so with the same discount and oil calculateMoney
                    // finds money == payableMoney and returns without a new request.
                    if (bonusId != "") {
                        calculateMoney(
                            payableMoney,
                            if (check_box.isChecked) "1" else "0"
                        )
                    }
                }
            }
            requestCode == REQUEST_INVOICE && resultCode == REQUEST_INVOICE -> {
                data?.let {
                    // A missing flag is read as "0", which clears the invoice text and hides its
                    // icon.
                    invoiceFlag = it.getStringExtra("iskai") ?: "0"
                    if (invoiceFlag == "0") {
                        tv_invoice.text = ""
                        iv_invoice.makeGone()
                    } else {
                        tv_invoice.text = it.getStringExtra("name")
                        iv_invoice.makeVisible()
                    }
                }
            }
        }
    }

    private fun createOrderCheck() {
        checkLoginStatus {
            // Both low_reduce and sale_price must parse as numbers, e.g. "7.20"; null or text like
            // "-" stops the order with an error toast.
            if (selectedOil?.low_reduce?.toDoubleOrNull() == null || selectedOil?.sale_price?.toDoubleOrNull() == null) {
                showErrorToast("")
                return@checkLoginStatus
            }

            if (currentLatitude == null || currentLongitude == null) {
                showToastAt("正在获取您的位置信息")
                return@checkLoginStatus
            }
            createFuelOrderHttp()
        }
    }

    private fun createFuelOrderHttp() {
        val token = TokenPref.getValue()
        // Read into locals so the null check below also covers the values used inside the
        // coroutine.
        val lat = currentLatitude
        val lng = currentLongitude
        if (lat == null || lng == null) {
            showToastAt("正在获取您的位置信息")
            return
        }
        this.launchWithLifecycle {
            showTipLoading("")

            // Sends the last priced state: oilMass and oilPayAble from the pricing response,
            // payableMoney as entered, the chosen gun, invoice, coupon and discount flag; token!!
            // throws if TokenPref holds no token.
            OilApi.instance.ruleOilOrder(
                intent.getIntExtra("seller_id", -1),
                token!!,
                selectedOil?.item_id ?: -1,
                gunNo,
                oilMass,
                payableMoney,
                oilPayAble,
                lng,
                lat,
                invoiceFlag,
                bonusId,
                if (check_box.isChecked) "1" else "0"
            ).request({ data, _ ->
                withContext(Dispatchers.Main) {
                    // The payment screen is started on the main dispatcher; order_id is converted
                    // with toInt, so the order is passed on as a number.
                    this@FuelCreateOrderActivity.startActivity(PayConfirmActivity::class.java) {
                        it.putExtra("bill_type", 3)
                        it.putExtra("type", "pay")
                        it.putExtra("order_id", data?.order_id?.toInt())
                        it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                        it.putExtra("", if (check_box.isChecked) "1" else "0")
                    }
                }
            }, {
                showToastAt(it.message ?: "")
            }, {
                // The third callback hides the loading tip shown at the start of this coroutine.
                hideTipLoading()
            })
        }
    }

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
        }
    }

    /**
     * Loads the station, its oils and guns; the oil whose item id is [oilItemId] is preselected.
     */
    @SuppressLint("")
    private fun loadOrderData(oilItemId: Int) {
        // The loading state covers root_view until loadOrderDataCoroutine changes it; a reload
        // from another state calls this method again.
        loadService.showCallback(LoadingLoadState::class.java)
        this.launchWithLifecycle {
            loadOrderDataCoroutine(oilItemId)
            // Runs after the coroutine loader so selectedOil, when set, is already filled in
            // before prices are shown.
            withContext(Dispatchers.Main) { refreshPriceView() }
        }
    }

    /**
     * Shows the straight-line distance from the user to the station once both positions are known.
     */
    internal fun refreshDistanceView() {
        val cLatitude = currentLatitude ?: return
        val cLongitude = currentLongitude ?: return
        val sLatitude = sellerLatitude ?: return
        val sLongitude = sellerLongitude ?: return
        // Straight-line distance in metres; e.g. 1234.5 is written via its string into a
        // BigDecimal and rounded HALF_UP to "1235m".
        val distance = AMapUtils.calculateLineDistance(LatLng(cLatitude, cLongitude), LatLng(sLatitude, sLongitude))
        tv_distance.text = "距您：${BigDecimal(distance.toString()).setScale(0, RoundingMode.HALF_UP)}m"
    }

    /**
     * 计算充值之后可以得到的总金额，以及加油升數
     */
    @SuppressLint("")
    private fun calculateMoney(money: String, discount: String) {
        // Empty text is priced as 0.00; text that is not a number, such as ".", returns before any
        // state changes.
        val editMoney = money.ifEmpty { "0.00" }.toDoubleOrNull() ?: return
        // Another discount choice or oil is priced again even at the same amount.
        if (discount != pricedDiscount || selectedOil?.item_id != pricedOilId) payableMoney = ""
        pricedDiscount = discount
        pricedOilId = selectedOil?.item_id
        // The raw text is compared with the formatted amount, so "50" differs from "50.00" and is
        // repriced, while "50.00" with the same discount and oil is skipped.
        if (money == payableMoney) {
            return
        }

        // E.g. 12.345 becomes "12.35"; this is set before the request, so the pay button sees the
        // new amount at once.
        payableMoney = editMoney.toBigDecimal().setScale(2, RoundingMode.HALF_UP).toString()
        // 每当输入的金额发生变化，就取消上次的请求
        calcJob?.takeIf { !it.isCancelled }?.cancel()
        calcJob = this.launchWithLifecycle {
            // The discount argument is "1" when check_box is ticked and "0" otherwise, matching
            // the value sent with the order.
            OilApi.instance.oilUsable(
                intent.getIntExtra("seller_id", -1),
                selectedOil?.item_id ?: -1,
                payableMoney,
                discount
            ).request({ data, _ ->
                withContext(Dispatchers.Main) {
                    // The usable coupons arrive with the amounts; the coupon button waits for them.
                    bonusList = data?.bonus ?: emptyList()
                    oilMass = data?.data?.oil_litre ?: "0.00"
                    tv_oil_mass.text = "$oilMass"

                    oilPayAble = data?.data?.preferen ?: "0.00"
                    tv_sale_money.text = "${data?.data?.preferen ?: "0.00"}"

                    tv_real_money.setSpannedText(
                        "".styled {}.apply {
                            append(
                                (data?.data?.cash
                                    ?.toBigDecimalOrNull()
                                    ?.setScale(2, RoundingMode.HALF_UP) ?: "0.00")
                                    .toString()
                                    .styled {}
                            )
                        }
                    )

                    // The btn_yangche button shows only when the response carries a non-empty
                    // zhanshi_quan, which is then shown in red.
                    if (!data?.data?.zhanshi_quan.isNullOrEmpty()) {
                        btn_yangche.makeVisible()
                        tv_collocation_yangche.setSpannedText(
                            "".styled {}.apply {
                                append((data?.data?.zhanshi_quan ?: "0").styled {
                                    color(getResColor(R.color.red_800_color_code))
                                })
                                append("".styled {})
                            }
                        )
                    } else {
                        btn_yangche.makeGone()
                    }
                }
            }, {
                // On failure the earlier priced figures stay on screen and bonusList keeps its
                // last value.
                showToastAt(it.message ?: "")
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Three columns with vertical scrolling turned off, so the grid takes its full height in
        // the page.
        recycler_money_view.layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_money_view.adapter = adapter

        loadService = LoadUtils.getDefault().register(
            root_view,
            object : BaseLoadState.OnReloadListener {
                override fun onReload(clazz: Class<out BaseLoadState>) {
                    // Retries with the same intent extra used in onResume.
                    loadOrderData(intent.getIntExtra("", -1))
                }
            }
        )

        // 快速选择金额列表
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectedPrice(adapter.data[position]?.toDoubleOrNull())
            // Setting the text also fires the TextWatcher below, which reprices; the adapter call
            // before it highlights the cell at once.
            edit_money.setText(adapter.data[position] ?: "")
            iv_clear.setTextColor(getResColor(R.color.textAccent))
        }

        edit_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Runs on every keystroke, so each change reaches calculateMoney, which drops
            // unchanged amounts and cancels stale requests.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 没有输入金额时，清除按钮显示为灰色
                val money = edit_money.text.toString().toDoubleOrNull() ?: 0.0
                if (money == 0.0) {
                    iv_clear.setTextColor(getResColor(R.color.textGray))
                } else {
                    iv_clear.setTextColor(getResColor(R.color.textAccent))
                }

                // 如果正在输入与快速选择列表一样的值, 改变选中状态,没有的话取消选中效果
                adapter.setSelectedPrice(edit_money.text.toString().toDoubleOrNull())

                calculateMoney(
                    edit_money.text.toString(),
                    if (check_box.isChecked) "1" else "0"
                )
            }

        })

        // A changed flag differs from pricedDiscount, so calculateMoney reprices even when the
        // amount is unchanged.
        check_box.setOnCheckedChangeListener { _, isChecked ->
            calculateMoney(edit_money.text.toString(), if (isChecked) "1" else "0")
        }

        tv_rules_yewu.setOnClickListener {
            checkLoginStatus {
                startWebActivity("", "")
            }
        }

        iv_clear.setOnClickListener {
            edit_money.hint = ""
            // Clearing the text reprices the amount as 0.00 through the TextWatcher.
            edit_money.setText("")
        }

        ll_oil_no.setOnClickListener {
            // Guns must be loaded before the picker opens; oilGunIds!! below relies on this check.
            if (oilGunIds.isNullOrEmpty()) {
                showToastAt("")
            } else {
                FuelCreateOrderOilGunDialog().apply {
                    // indexOf gives -1 when selectedOil is not in the list; 0 is used only when
                    // oilList is null.
                    configure(oilList, oilList?.indexOf(selectedOil) ?: 0, oilGunIds!!)
                    setOnOilSelectListener(object : FuelCreateOrderOilGunDialog.OnOilSelectListener {
                        override fun onOilSelected(oil: FuelCreateOrderEntity.Oil?, gun: Int) {
                            selectedOil = oil
                            gunNo = gun
                            refreshPriceView()
                        }
                    })
                }.show(supportFragmentManager, "")
            }
        }
        // Same picker and handling as ll_oil_no, opened from the gun area.
        ll_oil_gun.setOnClickListener {
            if (oilGunIds.isNullOrEmpty()) {
                showToastAt("")
            } else {
                FuelCreateOrderOilGunDialog().apply {
                    configure(oilList, oilList?.indexOf(selectedOil) ?: 0, oilGunIds!!)
                    setOnOilSelectListener(object : FuelCreateOrderOilGunDialog.OnOilSelectListener {
                        override fun onOilSelected(oil: FuelCreateOrderEntity.Oil?, gun: Int) {
                            selectedOil = oil
                            gunNo = gun
                            refreshPriceView()
                        }
                    })
                }.show(supportFragmentManager, "")
            }
        }
        // Same picker and handling again, opened from view_picker.
        view_picker.setOnClickListener {
            if (oilGunIds.isNullOrEmpty()) {
                showToastAt("")
            } else {
                FuelCreateOrderOilGunDialog().apply {
                    configure(oilList, oilList?.indexOf(selectedOil) ?: 0, oilGunIds!!)
                    setOnOilSelectListener(object : FuelCreateOrderOilGunDialog.OnOilSelectListener {
                        override fun onOilSelected(oil: FuelCreateOrderEntity.Oil?, gun: Int) {
                            selectedOil = oil
                            gunNo = gun
                            refreshPriceView()
                        }
                    })
                }.show(supportFragmentManager, "")
            }
        }
        btn_location_again.setOnClickListener {
            showToastAt("")
            // Starts a new one-shot fix; the location listener updates the coordinates when the
            // fix arrives.
            startLocation()
        }
        btn_pay.setOnClickListener {
            // Throttled so repeated taps cannot start several orders at once.
            ClickThrottle.throttle {
                // Covers the initial state and an empty or zero amount; the keyboard is opened on
                // the amount field.
                if (payableMoney == "0.00") {
                    KeyboardUtils.showKeyboard(edit_money)
                    showErrorToast("")
                    return@throttle
                }
                createOrderCheck()
            }
        }

        btn_coupon.setOnClickListener {
            // Checks run in order: coupons loaded, then seller loaded, then a non-zero amount; the
            // first that fails shows its toast.
            if (bonusList == null) {
                showToastAt("正在获取您的优惠券信息，请耐心等待")
                return@setOnClickListener
            }

            if (seller == null) {
                showToastAt("正在获取商家信息，请耐心等待")
                return@setOnClickListener
            }

            if (payableMoney == "0.00") {
                showToastAt("")
                return@setOnClickListener
            }

            startActivityForResult(FuelCouponListActivity::class.java, REQUEST_BONUS) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("item_id", selectedOil?.item_id ?: -1)
                it.putExtra("sellerName", seller?.seller_name)
                // The amount the coupon list sees is the entered payableMoney, under the extra
                // name "oilPayAble".
                it.putExtra("oilPayAble", payableMoney)
            }
        }

        btn_invoice.setOnClickListener {
            // The result returns through onActivityResult with REQUEST_INVOICE.
            startActivityForResult(WriteInvoiceActivity::class.java, REQUEST_INVOICE)
        }
    }

    /**
     * Quick amount cells; the cell whose numeric value equals the selected price is drawn filled
     * with white text.
     */
    internal class FuelCreateOrderAdapter
        : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_fuel_create_order) {

        // -1.00 matches no amount, so no cell starts highlighted.
        private var price = -1.00

        // Null is ignored and an equal price skips the full redraw, so only a real change redraws
        // every cell.
        fun setSelectedPrice(price: Double?) {
            if (price == null) return
            if (this.price == price) return
            this.price = price
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: String?) {
            // Compared as numbers, so item "100" matches a selected 100.0 typed as "100.00".
            if (price == item?.toDoubleOrNull()) {
                helper.itemView.setBackgroundResource(R.drawable.button_fill_corners4_accent)
                helper.setTextColor(R.id.tv_money, Color.WHITE)
                    .setTextColor(R.id.tv_currency, Color.WHITE)
            } else {
                helper.itemView.setBackgroundResource(R.drawable.button_fill_corners4_gray)
                helper.setTextColor(R.id.tv_money, mContext.getResColor(R.color.textVital))
                    .setTextColor(R.id.tv_currency, mContext.getResColor(R.color.textVital))

            }
            // An empty item shows as a blank cell with no currency text.
            if (item.isNullOrEmpty()) {
                helper.setText(R.id.tv_money, "").setText(R.id.tv_currency, null)
            } else {
                helper.setText(R.id.tv_money, item).setText(R.id.tv_currency, "")
            }
        }

    }
}
