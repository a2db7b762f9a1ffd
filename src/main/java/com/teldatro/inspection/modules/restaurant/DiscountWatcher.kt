/*
 * Checks the non-discountable amount field against the consume total after each edit and, when the
 * pair is acceptable, resets the activity's countdown to 2 and starts its recalculation loop on
 * the IO dispatcher. Every branch restarts the loop except the one where this amount exceeds the
 * total, which only shows a toast. Branches where the total is empty or zero still start the loop,
 * and the loop then clears the fields.
 */
package com.teldatro.inspection.modules.restaurant

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showToastAt
import com.teldatro.inspection.R
import kotlinx.coroutines.Dispatchers

/**
 * 不参与优惠金额输入监听
 */
class DiscountWatcher(
    private val activity: RestaurantBuyOrderActivity1009
) : TextWatcher {


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(p0: Editable?) {
        // An emptied amount still restarts the loop, so the payable amount is recomputed with an
        // empty value for this field.
        if(activity.findViewById<EditText>(R.id.tv_buy_order_youhuii).text.toString() ==""){
            activity.setCountdown(2)
            activity.launchWithLifecycle(context = Dispatchers.IO) {
                activity.authCodeCountDown()
            }
        }else{
            if((activity.findViewById<EditText>(R.id.tv_buy_order_youhuii).text.toString().toDoubleOrNull() ?: 0.0)==0.0){
                activity.setCountdown(2)
                activity.launchWithLifecycle(context = Dispatchers.IO) {
                    activity.authCodeCountDown()
                }
            }else{
                if(activity.findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString()==""){
                    activity.setCountdown(2)
                    activity.launchWithLifecycle(context = Dispatchers.IO) {
                        activity.authCodeCountDown()
                    }
                }else{
                    if((activity.findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().toDoubleOrNull() ?: 0.0)==0.0){
                        activity.setCountdown(2)
                        activity.launchWithLifecycle(context = Dispatchers.IO) {
                            activity.authCodeCountDown()
                        }
                    }else{
                        if(activity.findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().toDouble()< activity.findViewById<EditText>(R.id.tv_buy_order_youhuii).text.toString().toDouble()){
                            showToastAt("不参与优惠价格不能大于消费总额")

                        }else{

                            activity.setCountdown(2)
                            activity.launchWithLifecycle(context = Dispatchers.IO) {
                                activity.authCodeCountDown()
                            }
                        }

                    }
                }
            }


        }
    }



}
