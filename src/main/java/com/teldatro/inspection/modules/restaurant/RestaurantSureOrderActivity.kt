/*
 * Shows an order confirmation screen for a restaurant package received through the intent, lets
 * the user change the quantity, and places a food order. initData reads the package, fills the
 * image, title and prices, and prefills name and phone from stored preferences. The plus and minus
 * handlers share quantity and memberPrice, and each click recomputes the total from the package's
 * unit price. The order button sends the seller id, the edited contact fields, the case id and the
 * quantity to SellerApi. On success it opens PayConfirmActivity with the returned order and seller
 * ids.
 */
package com.teldatro.inspection.modules.restaurant

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.UserPhonePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.utils.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_restaurant_sure_order)
class RestaurantSureOrderActivity : BaseActivity() {

    /**
     * Set from the "CaseNames" extra at the start of initData; every click handler and the order
     * request read it afterwards.
     */
    var caseNames: SellerDetailEntity.CaseNames? = null
    // Unit price at first, then the total for the chosen quantity
    var memberPrice: Double = 0.0
    /**
     * Starts at 1 and stays at 1 or above, because the minus handler only decrements when the
     * value is above 1.
     */
    var quantity = 1

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        caseNames = this.intent.getSerializableExtra("CaseNames") as SellerDetailEntity.CaseNames?
        findViewById<ImageView>(R.id.iv_sure_order).loadImage(caseNames?.case_pic_full ?: "")
        memberPrice = caseNames?.member_price!!.toDouble()
        findViewById<TextView>(R.id.tv_sure_order_title).text = caseNames?.case_name
        findViewById<EditText>(R.id.tv_sure_order_name).setText(UserNamePref.getValue().toString())
        findViewById<EditText>(R.id.tv_sure_order_phone).setText(UserPhonePref.getValue().toString())
        findViewById<TextView>(R.id.tv_sure_order_money).text = "￥$memberPrice"
        findViewById<TextView>(R.id.tv_sure_order_money_zong).text = "￥$memberPrice"
        findViewById<Button>(R.id.btn_sure_order).text = "￥$memberPrice 立即下单"
        findViewById<AppCompatImageView>(R.id.iv_sure_order_jia).setOnClickListener {
            quantity++
            findViewById<TextView>(R.id.tv_sure_order_num).text = quantity.toString()
            // The total is rebuilt from the unit price instead of scaling the previous total, so a
            // unit price of 25.0 at quantity 3 always gives 75.0, whatever clicks came before.
            memberPrice = caseNames?.member_price!!.toDouble()
            memberPrice *= quantity.toDouble()
            findViewById<TextView>(R.id.tv_sure_order_money_zong).text = "￥$memberPrice"
            findViewById<Button>(R.id.btn_sure_order).text = "￥$memberPrice 立即下单"
        }
        findViewById<AppCompatImageView>(R.id.iv_sure_order_jian).setOnClickListener {
            // At quantity 1 the count and prices stay unchanged and a toast is shown instead.
            if (quantity > 1) {
                quantity--
                findViewById<TextView>(R.id.tv_sure_order_num).text = quantity.toString()
                memberPrice = caseNames?.member_price!!.toDouble()
                memberPrice *= quantity.toDouble()
                findViewById<TextView>(R.id.tv_sure_order_money_zong).text = "￥$memberPrice"
                findViewById<Button>(R.id.btn_sure_order).text = "￥$memberPrice 立即下单"
            } else {
                showToast("套餐数量必须大于1")
            }
        }
        findViewById<Button>(R.id.btn_sure_order).setOnClickListener {
            showTipLoading("下单中...")
            launchWithLifecycle {
                // A missing seller id or case id is sent as -1. Name and phone are read from the
                // edit fields when the button is clicked, so any changes the user made to the
                // prefilled values are sent.
                val result = SellerApi.instance.createFoodOrder(
                    caseNames?.seller_id ?: -1,
                    findViewById<EditText>(R.id.tv_sure_order_name).text.toString(),
                    findViewById<EditText>(R.id.tv_sure_order_phone).text.toString(),
                    caseNames?.case_id ?: -1,
                    quantity.toString()
                )
                // The first callback handles success and switches to the main thread before
                // starting the payment screen. The second shows the error message. The third hides
                // the loading tip shown before the request.
                result.request({ entity, _ ->
                    withContext(Dispatchers.Main) {
                        startActivity(PayConfirmActivity::class.java) {
                            it.putExtra("bill_type", 8)
                            // The order and seller ids are converted to Int, and each one is null
                            // when the response entity or that field is null.
                            it.putExtra("order_id", entity?.order_id?.toInt())
                            it.putExtra("seller_id", entity?.seller_id?.toInt())
                            it.putExtra("canyin_apply", "2")
                            it.putExtra("type", "pay")
                        }
                    }
                }, {
                    showErrorToast(it.message)
                }, {
                    hideTipLoading()
                })
            }
        }
    }
}
