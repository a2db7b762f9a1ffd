/*
 * Renders a restaurant reservation into the order detail screen on the main thread. It stores the
 * seller id on the activity, writes labels and values with fallbacks, and hides the money and car
 * rows while showing the reservation rows. It then wires the cancel button and reveals the content
 * through loadService.
 */
package com.teldatro.inspection.modules.order

import android.widget.LinearLayout
import android.widget.TextView
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.RestaurantYudingDetailEntity
import com.teldatro.inspection.utils.MaskUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestaurantDetailLauncher(private val activity: OrderDetailActivity) {
    suspend fun launch(restaurantYudingDetailEntity: RestaurantYudingDetailEntity?, code: Int) =
        withContext(Dispatchers.Main) {
            // A missing entity or seller_id becomes "-1" and parses to -1, while a non-numeric id
            // such as "abc" leaves sellerId null.
            activity.sellerId = (restaurantYudingDetailEntity?.seller_id ?: "-1").toIntOrNull()
            activity.findViewById<TextView>(R.id.tv_name).text = "特色餐饮"
            activity.findViewById<TextView>(R.id.tv_address).text = restaurantYudingDetailEntity?.seller_name ?: "未知商家"
            activity.findViewById<TextView>(R.id.tv_create_order_time).text = "下单时间：" + (restaurantYudingDetailEntity?.deal_time ?: "未知")
            // Each row is set gone or visible explicitly rather than left to the layout's
            // defaults.
            activity.findViewById<LinearLayout>(R.id.ll_money).makeGone()
            activity.findViewById<TextView>(R.id.tv_order_no).text = restaurantYudingDetailEntity?.reserve_id ?: "未知"
            activity.findViewById<TextView>(R.id.tv_order_status).text = restaurantYudingDetailEntity?.reserve_status_name ?: "未知"
            activity.findViewById<TextView>(R.id.tv_user_name_tip).text = "预定人姓名"
            // Unlike the fields above, this field and those below have no fallback text, so a null
            // entity or field leaves the view empty.
            activity.findViewById<TextView>(R.id.tv_user_name).text = restaurantYudingDetailEntity?.user_name
            activity.findViewById<TextView>(R.id.tv_phone_tip).text = "预定人手机号"
            activity.findViewById<TextView>(R.id.tv_phone).text = MaskUtils.maskText(restaurantYudingDetailEntity?.user_phone, 3, 7)
            activity.findViewById<LinearLayout>(R.id.ll_car_num).makeGone()
            activity.findViewById<TextView>(R.id.tv_desk_num_tip).text = "包间信息"
            activity.findViewById<TextView>(R.id.tv_desk_num).text = restaurantYudingDetailEntity?.info
            activity.findViewById<LinearLayout>(R.id.ll_desk_num).makeVisible()
            activity.findViewById<TextView>(R.id.tv_people_num).text = restaurantYudingDetailEntity?.come_num
            activity.findViewById<LinearLayout>(R.id.ll_people_num).makeVisible()
            activity.findViewById<TextView>(R.id.tv_arrive_time).text = restaurantYudingDetailEntity?.come_time
            activity.findViewById<LinearLayout>(R.id.ll_arrive_time).makeVisible()
            activity.findViewById<TextView>(R.id.tv_settle_time).text = restaurantYudingDetailEntity?.leave_time
            activity.findViewById<LinearLayout>(R.id.ll_settle_time).makeVisible()
            activity.findViewById<TextView>(R.id.tv_notes).text = restaurantYudingDetailEntity?.remark
            activity.findViewById<LinearLayout>(R.id.ll_notes).makeVisible()
            // A null entity yields null, which is not "-1", so the cancel button still appears.
            // Only a reserve_status of exactly "-1" keeps it hidden, and this code never hides a
            // button that an earlier call made visible.
            if (restaurantYudingDetailEntity?.reserve_status != "-1") {
                val cancelBtn = activity.findViewById<TextView>(R.id.btn_cancel_restaurant)
                cancelBtn.makeVisible()
                cancelBtn.setOnClickListener { activity.cancelRestaurantYudingOrder() }
            }
            // Showing success last means the placeholder lifts only after every view has been
            // filled.
            activity.loadService.showSuccess()
        }
}
