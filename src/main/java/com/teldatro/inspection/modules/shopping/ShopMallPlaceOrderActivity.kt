/*
 * Shows an order confirmation screen for one mall item: it loads the item and its price breakdown,
 * lets the user adjust the tv_shop_mall_quan amount and a remark, then submits the order. On every
 * resume, getData sends two MallApi requests from one lifecycle coroutine. The goods detail
 * request fills the picture, name and price line. The buy page request fills the address block and
 * totals, and sets maxQuan, memberPrice and payMoney. Listeners wired in initData read those
 * fields to recompute the shown amount, check the address before submitting, and open
 * ShopPayActivity. Every request sends the "good_id" and "num" intent extras, or empty strings
 * when they are absent.
 */
package com.teldatro.inspection.modules.shopping

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.DecimalEditText
import zenmerix.integrate.widget.TitleBar
import com.suke.widget.SwitchButton
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MallApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.InputFilters
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.widget.NiceImageView
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.acticity_shop_mall_place_order)
class ShopMallPlaceOrderActivity : BaseActivity() {

    /**
     * Upper bound for tv_shop_mall_quan. It is set from total_quan only when that value is
     * non-empty and nonzero, and while it stays 0.0 any positive entry is rejected.
     */
    private var maxQuan: Double = 0.0
    /**
     * Total member price from the buy page, or 0.0 when it is missing or not a number. It is shown
     * when the switch is off or the entry is not a number.
     */
    private var memberPrice: Double = 0.0
    /**
     * Amount to pay with two decimals. It starts as the server's money value and is later
     * recomputed as memberPrice minus the entry; for example, 199.0 minus 20.5 gives "178.50".
     */
    private var payMoney: String = ""
    /**
     * Last accepted entry. It is restored when a new entry exceeds maxQuan, and an entry equal to
     * it is skipped so the restore does not run the calculation again.
     */
    private var lastQuan: String = ""

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setTitle(intent.getStringExtra("seller_name"))
            setDefaultBackAction()
        }
    }

    /**
     * Refetches on every resume, so coming back from ShopAddressEditActivity reloads the address
     * and also resets the amounts from the server.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The switch starts on, which matches getData showing payMoney.
        findViewById<SwitchButton>(R.id.check_box_pattern).setChecked(true)
        // Off shows the Double form of memberPrice, such as "199.0". On shows the two-decimal
        // payMoney string.
        findViewById<SwitchButton>(R.id.check_box_pattern).setOnCheckedChangeListener { view, isChecked ->
            if (!isChecked) {
                findViewById<TextView>(R.id.tv_money_pay).setText(memberPrice.toString())
            } else {
                findViewById<TextView>(R.id.tv_money_pay).setText(payMoney)
            }
        }
        // Passes the name and address currently on screen, so the edit screen can start from them.
        findViewById<RelativeLayout>(R.id.rl_shop_address).setOnClickListener {
            startActivity(ShopAddressEditActivity::class.java) {
                it.putExtra("name", findViewById<TextView>(R.id.tv_place_order_name).text.toString())
                it.putExtra(
                    "address", findViewById<TextView>(R.id.tv_place_address).text.toString()
                )
            }
        }
        // The shared regex filter shows the given message when it rejects input. The 50-character
        // cap matches the counter below.
        findViewById<AppCompatEditText>(R.id.tv_shop_mall_place_remake).filters = arrayOf(
            InputFilters.createInputFilter(this, "不支持输入表情或者特殊符号", InputFilters.allowedRegex),
            InputFilter.LengthFilter(50)
        )
        findViewById<AppCompatEditText>(R.id.tv_shop_mall_place_remake).addTextChangedListener(object :
            TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field's own length rather than s, showing for example "12/50".
                findViewById<TextView>(R.id.tv_number_words).setText("${findViewById<AppCompatEditText>(R.id.tv_shop_mall_place_remake).length()}/50")
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
        // Recomputes the amount to pay from the entered coupon amount, capped at maxQuan
        findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Goes on only when the text parses as a number and differs from payMoney. Empty
                // or non-numeric text falls to the else branch, which shows memberPrice.
                if (findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).text.toString()
                        .toDoubleOrNull() != null && findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).text.toString() != payMoney
                ) {
                    // setText on this field runs this watcher again. Text equal to lastQuan
                    // returns here, so restoring the previous entry does not loop.
                    if (findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).text.toString() == lastQuan) {
                        return
                    }
                    if (findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).text.toString()
                            .toDouble() > maxQuan
                    ) {
                        // If maxQuan is 50 and 60 is typed, this shows the limit, puts lastQuan
                        // back, and leaves payMoney as it was.
                        showToastAt("最多可搭养车券${maxQuan}")
                        findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).setText(lastQuan)
                        return
                    }
                    // The difference is computed as a Double, passed through its string form to
                    // BigDecimal, and rounded half up. For example, 199.9 minus 0.3 gives a Double
                    // near 199.6, which becomes "199.60".
                    payMoney =
                        BigDecimal("${memberPrice - findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).text.toString()
                            .toDouble()}").setScale(2, RoundingMode.HALF_UP).toString()
                    lastQuan =
                        findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).text.toString()
                    // payMoney is updated either way but shown only while the switch is on; the
                    // switch listener shows it later.
                    if (findViewById<SwitchButton>(R.id.check_box_pattern).isChecked()) {
                        findViewById<TextView>(R.id.tv_money_pay).setText(payMoney)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_money_pay).setText(memberPrice.toString())
                }
            }


            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
        findViewById<TextView>(R.id.tv_shop_mall_details_xiadan).setOnClickListener {
            // Checks the TextViews' text, which getData fills from the buy page even when it hides
            // those views.
            if (findViewById<TextView>(R.id.tv_place_order_name).text.isNullOrEmpty()) {
                showToastAt("请填写收货人姓名")
                return@setOnClickListener
            }
            if (findViewById<TextView>(R.id.tv_place_address).text.isNullOrEmpty())  {
                showToastAt("请填写您的详细地址")
                return@setOnClickListener
            }
            // Sends the raw field text as the amount only while the switch is on, and an empty
            // string otherwise.
            launchWithLifecycle {
                MallApi.instance.createMallOrder(
                    intent.getStringExtra("good_id") ?: "",
                    intent.getStringExtra("num") ?: "",
                    if (findViewById<SwitchButton>(R.id.check_box_pattern).isChecked) findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).text.toString() else "",
                    findViewById<AppCompatEditText>(R.id.tv_shop_mall_place_remake).text.toString()
                ).request(onSuccess = { entity, _ ->
                    withContext(Dispatchers.Main) {
                        showInfoToast("下单成功")
                        this@ShopMallPlaceOrderActivity.startActivity(ShopPayActivity::class.java){
                            it.putExtra("bill_type", 11)
                            it.putExtra("type", "pay")
                            // Opens the payment screen with the returned order id as an Int, plus
                            // the bill type and "pay" type extras.
                            it.putExtra("order_id", entity?.order_id?.toInt())
                        }
                        // Closing this screen means going back from payment does not return to
                        // this form.
                        finish()
                    }
                }, onFailure = {
                    showErrorToast(it.message)
                })
            }
        }

    }


    private fun getData() {
        // The loading tip is shown once, but both requests call hideTipLoading in onFinally.
        showTipLoading()
        launchWithLifecycle {
            MallApi.instance.fetchMallGoodsDetail(intent.getStringExtra("good_id") ?: "")
                .request(onSuccess = { entity, _ ->
                    withContext(Dispatchers.Main) {
                        findViewById<NiceImageView>(R.id.niv_shop_mall_place).loadImageWithPlaceholder(
                            entity?.meal_pic ?: "",
                            R.drawable.iv_shop_mall_list
                        )
                        // Builds a red "￥", the bold member price at 1.6 times size, a gap, then
                        // the store price struck through in grey.
                        findViewById<TextView>(R.id.tv_mall_place_details_money).setSpannedText(
                            styled("￥") {
                                style(Typeface.BOLD)
                                color(Color.parseColor("#FF461B"))
                            }.append(styled(entity?.member_price ?: "") {
                                style(Typeface.BOLD)
                                relativeSize(1.6f)
                                color(Color.parseColor("#FF461B"))
                            }).append(styled("    ") {}).append(styled("￥" + entity?.store_price) {
                                strikethrough()
                                color(Color.parseColor("#999999"))
                            })
                        )
                        findViewById<TextView>(R.id.tv_mall_place_details_name).setText(entity?.goods_name)
                    }
                }, onFailure = { showErrorToast(it.message) }, onFinally = {
                    hideTipLoading()
                })

            MallApi.instance.fetchMallBuyPage(
                intent.getStringExtra("good_id") ?: "",
                intent.getStringExtra("num") ?: ""
            ).request(
                onSuccess = { entity, _ ->
                    withContext(Dispatchers.Main) {
                        // If either the name or the address is missing, all three address texts
                        // are hidden and the prompt shown. The texts are still filled below, so
                        // the submit check sees whatever partial data came back.
                        if (entity?.address?.user_name.isNullOrEmpty() || entity?.address?.family_address.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tv_place_address).makeGone()
                            findViewById<TextView>(R.id.tv_place_order_name).makeGone()
                            findViewById<TextView>(R.id.tv_place_order_phone).makeGone()
                            findViewById<AppCompatImageView>(R.id.iv_address_more1).makeVisible()
                            findViewById<TextView>(R.id.tv_address_more).makeVisible()
                        } else {
                            findViewById<TextView>(R.id.tv_place_order_name).makeVisible()
                            findViewById<TextView>(R.id.tv_place_address).makeVisible()
                            findViewById<TextView>(R.id.tv_place_order_phone).makeVisible()
                            findViewById<AppCompatImageView>(R.id.iv_address_more1).makeGone()
                            findViewById<TextView>(R.id.tv_address_more).makeGone()
                        }
                        findViewById<TextView>(R.id.tv_place_order_phone).setText(entity?.address?.phone)
                        findViewById<TextView>(R.id.tv_place_order_name).setText(entity?.address?.user_name)
                        findViewById<TextView>(R.id.tv_place_address).setText(entity?.address?.family_address)
                        findViewById<TextView>(R.id.tv_mall_place_details_num).setText("x" + intent.getStringExtra(
                            "num"
                        ))
                        findViewById<TextView>(R.id.tv_money_yuanjia).setText("￥" + entity?.money?.total_store_price)
                        // Set before the setText on tv_shop_mall_quan below, so the watcher fired
                        // by that setText subtracts from the new total.
                        memberPrice =
                            entity?.money?.total_member_price?.toDoubleOrNull() ?: 0.0
                        findViewById<TextView>(R.id.tv_money_huiyuanjia).setText("￥" + entity?.money?.total_member_price)
                        findViewById<TextView>(R.id.tv_money_youhui).setText("- ￥" + entity?.money?.total_youhui)
                        // An empty or zero total_quan hides ll_quan and leaves maxQuan and the
                        // field as they were.
                        if (entity?.money?.total_quan.orEmpty().isNotEmpty()) {
                            if (entity?.money?.total_quan.orEmpty().toDouble() == 0.0) {
                                findViewById<LinearLayout>(R.id.ll_quan).makeGone()
                            } else {
                                findViewById<LinearLayout>(R.id.ll_quan).makeVisible()
                                maxQuan =
                                    entity?.money?.total_quan?.toDoubleOrNull() ?: 0.0
                                // This setText runs the watcher: the value equals maxQuan, so it
                                // passes the limit check, becomes lastQuan and recomputes
                                // payMoney.
                                findViewById<DecimalEditText>(R.id.tv_shop_mall_quan).setText(entity?.money?.total_quan)
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.ll_quan).makeGone()

                        }
                        // Uses the server's money value, or "0.00" when absent, rounded to two
                        // places. It replaces the payMoney the watcher computed just above, so the
                        // server figure is what is shown.
                        payMoney = BigDecimal(
                            entity?.money?.money ?: "0.00"
                        ).setScale(2, RoundingMode.HALF_UP).toString()
                        findViewById<TextView>(R.id.tv_money_pay).setText(payMoney)
                        // Joins word_1 and word_2 with a blank line between them only when both
                        // are present. If neither is present the text is empty.
                        findViewById<TextView>(R.id.tv_remake).setText(
                            StringBuilder().apply {
                                if (!entity?.word_1.isNullOrEmpty()) append(entity?.word_1)
                                if (!entity?.word_2.isNullOrEmpty()) {
                                    if (isNotEmpty()) append("\n\n")
                                    append(entity?.word_2)
                                }
                            }
                        )

                    }
                },
                onFailure = { showErrorToast(it.message) },
                onFinally = { hideTipLoading() }
            )
        }
    }
}
