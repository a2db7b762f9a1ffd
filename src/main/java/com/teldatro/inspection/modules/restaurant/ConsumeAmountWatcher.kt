/*
 * Watches the consume-total field and, once it holds a non-zero number, resets the activity's
 * shared countdown to 2 and launches its recalculation loop on the IO dispatcher under the
 * activity's lifecycle. Empty, zero or unparseable input does nothing here.
 */
package com.teldatro.inspection.modules.restaurant

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import zenmerix.integrate.utils.launchWithLifecycle
import com.teldatro.inspection.R
import kotlinx.coroutines.Dispatchers

/**
 * 消费总额输入监听
 */
class ConsumeAmountWatcher(
    private val activity: RestaurantBuyOrderActivity1009
) : TextWatcher {


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(p0: Editable?) {
        if(activity.findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString() ==""){

        }else{
            // Text that does not parse, such as a lone ".", falls back to 0.0 and is ignored like
            // an explicit zero.
            if((activity.findViewById<EditText>(R.id.tv_buy_order_xiaofei).text.toString().toDoubleOrNull() ?: 0.0)==0.0){

            }else{
                activity.setCountdown(2)
                activity.launchWithLifecycle(context = Dispatchers.IO) {
                    activity.authCodeCountDown()
                }
            }
        }


    }



}
