/*
 * Lets a user enter a bill total and a non-discountable amount for one seller, previews the
 * payable amount from the server, then places an order and opens the payment screen. On start it
 * loads the seller's promotion to show or hide the activity row, and it attaches the two input
 * watchers. The watchers set the shared countdown field and launch authCodeCountDown, which counts
 * down in one-second ticks before calling calculateBuy and writing the payable and deducted
 * amounts. The order button validates the total separately from the preview and posts both fields
 * to createOilOrderWithException.
 */
package com.teldatro.inspection.modules.restaurant

import com.flyco.dialog.widget.NormalDialog
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_restaurant_buy_order1009)
class RestaurantBuyOrderActivity1009 : BaseActivity() {

    /**
     * The title comes from the "seller_name" extra and falls back to the default label when that
     * extra is absent.
     */
    override fun createTitleBar(): TitleBar? = super.createTitleBar()?.apply {
        setTitle(intent.getStringExtra("seller_name") ?: "买单")
    }

    /**
     * Ticks left before the preview request fires. setCountdown writes it from the watchers, and
     * every running authCodeCountDown loop decrements it.
     */
    private var countdown = 2

    private  fun getData() {
        launchWithLifecycle {
            // A missing seller_id is sent as -1, and a member id of -1 is sent as an empty string.
            val deferred = SellerApi.instance.getOilOrder(intent.getIntExtra("seller_id", -1), MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: "")

            deferred.request(
                onSuccess = { entity, _ ->
                  withContext(Dispatchers.Main) {
                      // A null entity or an empty title hides both the activity row and its
                      // divider; otherwise the title is shown after its prefix.
                      if (entity?.title.isNullOrEmpty()){
                          findViewById<LinearLayout>(R.id.ll_activity).makeGone()
                          findViewById<View>(R.id.view_diver).makeGone()
                      }else{
                          findViewById<LinearLayout>(R.id.ll_activity).makeVisible()
                          findViewById<View>(R.id.view_diver).makeVisible()
                          findViewById<TextView>(R.id.tv_buy_order_activity).text = "活动:"+  entity?.title

                      }
                  }

             },onFailure= {result->
                    when(result.code){
                        // Code 20323 opens a modal one-button dialog instead of a toast.
                        // Touch-outside and back cannot cancel it, so the user leaves through the
                        // button, whose dismiss fires the listener that finishes the activity.
                        20323 -> withContext(Dispatchers.Main) {
                            val dialog = NormalDialog(this@RestaurantBuyOrderActivity1009)
                            dialog.content(result.message)
                                .style(1)
                                .title("提示")
                                .btnNum(1)
                                .btnTextColor(*intArrayOf(getResColor(R.color.colorAccent)))
                                .btnText(*arrayOf("返回"))
                                .titleTextSize(23f)
                                .showAnim(BounceTopEnter())
                                .dismissAnim(SlideBottomExit())
                                .show()
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.setOnDismissListener{ finish() }
                            dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(object : OnBtnClickL {

                                override fun onBtnClick() {
                                    dialog.dismiss()
                                }
                            }))
                        }
                        else ->  showErrorToast(result.message)
                    }}

            )
        }
    }



    override fun initConfig(savedInstanceState: Bundle?) {
        getData()
        // Both watchers drive the same countdown, so an edit to either field restarts the pending
        // preview.
        findViewById<EditText>(R.id.tv_buy_order_xiaofei).addTextChangedListener(ConsumeAmountWatcher(this))
        findViewById<EditText>(R.id.tv_buy_order_youhuii).addTextChangedListener(DiscountWatcher(this))

        findViewById<Button>(R.id.btn_buy_order).setOnClickListener {
            if(findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().isEmpty()){
                 showToastAt("请输入消费总额")
            }else{
                // As in the watchers, unparseable text counts as zero, so such a total is rejected
                // with the same prompt.
                if((findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().toDoubleOrNull() ?: 0.0)==0.0){
                    showToastAt("请输入消费总额")
                }else{

                    this.showTipLoading("下单中...")
                    launchWithLifecycle {
                        val deferred = SellerApi.instance.createOilOrderWithException(
                            intent.getIntExtra("seller_id", -1),
                            findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString(),
                            if(findViewById<EditText>(R.id.tv_buy_order_youhuii).text.isNullOrEmpty()) "0" else  findViewById<EditText>(R.id.tv_buy_order_youhuii).text.toString()
                        )
                        deferred.request({ entity, _ ->
                            withContext(Dispatchers.Main) {
                                showInfoToast("下单成功")
                                // The payment screen receives the response's order and seller ids
                                // converted to Int, together with bill type 8 and type "pay".
                                this@RestaurantBuyOrderActivity1009.startActivity(
                                    PayConfirmActivity::class.java,
                                    extras = {
                                        it.putExtra("bill_type",8)
                                        it.putExtra("order_id",entity?.order_id?.toInt())
                                        it.putExtra("seller_id",entity?.seller_id?.toInt())
                                        it.putExtra("canyin_apply","1")
                                        it.putExtra("type","pay")
                                    }
                                )
                            }


                        },{ result ->
                            showErrorToast(result.message)
                        },{
                              // The third callback hides the loading tip shown before the request.
                              hideTipLoading()

                        }   )
                    }
                }
            }
        }




    }

    fun setOrderNote(orderNote: String) {

    }

    /**
     * 重设计时
     */
    fun setCountdown(count: Int) {
        // This overwrites the count rather than adding to it, so each edit restarts the count from
        // the given value.
        countdown = count
    }

    /**
     * 倒计时功能
     */
    suspend fun authCodeCountDown() {
        // With countdown 2, the loop first decrements to 1 and sleeps. It then decrements to 0 and
        // runs the preview, and breaks on the next pass. The request therefore goes out about one
        // second after the last reset.
        while (true) {
            // Finishing the activity also ends the loop before its next tick.
            if (countdown <= 0 || isFinishing)
                break

            if (--countdown <= 0) {

                // An empty or zero total clears the payable and deducted labels and both inputs
                // instead of requesting a preview.
                if(findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().isEmpty()||(findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().toDoubleOrNull() ?: 0.0)==0.0
                ){
                    withContext(Dispatchers.Main) {
                        findViewById<TextView>(R.id.tv_buy_order_shifui).text =""
                        findViewById<TextView>(R.id.tv_buy_order_activity_money).text =""
                        findViewById<EditText>(R.id.tv_buy_order_youhuii).setText("")
                        findViewById<EditText>(R.id.tv_buy_order_xiaofei).setText("")
                    }

                }else{
                    val deferred = SellerApi.instance.calculateBuy(
                        intent.getIntExtra("seller_id", -1),
                        findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString(),
                        findViewById<EditText>(R.id.tv_buy_order_youhuii).text.toString()

                    )
                    deferred.request(
                        onSuccess = { entity, _ ->
                          withContext(Dispatchers.Main) {
                              findViewById<TextView>(R.id.tv_buy_order_shifui).text ="￥"+entity?.amount
                              setOrderNote(entity?.amount ?: "0.0")
                              // When the payable amount differs from the total, the difference is
                              // shown as a negative value. For example, a total of 100 and an
                              // amount of 85.5 give BigDecimal("100.0") minus BigDecimal("85.5"),
                              // shown as -14.5. Going through Double strings avoids the binary
                              // expansion that BigDecimal(Double) would produce. A null amount
                              // counts as 0.0.
                              if(findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().toDouble()!= (entity?.amount ?: "0.0").toDouble() ){
                                  findViewById<TextView>(R.id.tv_buy_order_activity_money).text ="-" +(BigDecimal(findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().toDouble().toString())).subtract(BigDecimal((entity?.amount ?: "0.0").toDouble().toString()))
                              }else{
                                  findViewById<TextView>(R.id.tv_buy_order_activity_money).text =""
                              }
                          }
                        },
                        onFailure = { result ->
                            showErrorToast(result.message)

                        }
                    )
                }



            }

            // This sleep sets the tick length, and so the delay between the last reset and the
            // preview.
            delay(1000)
        }
    }



}
