/*
 * Fills an order detail screen from a possibly null OrderDetailEntity, writing straight into the
 * activity's views and into its sellerId, orderNum and applyFlag fields. render walks the entity
 * top to bottom, falling back to placeholder text wherever a field is missing. Sections are shown
 * or hidden by order_type and order_status. It derives a unit price and a rounded paid amount, and
 * rebuilds the item rows. It then passes the intent's bill_type and the order's status flags to
 * updateButtonsFrom and ends with loadService.showSuccess. It touches views, so it must run on the
 * main thread, as DetailLoader arranges.
 */
package com.teldatro.inspection.modules.order

import android.widget.LinearLayout
import android.widget.TextView
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.utils.MaskUtils
import java.math.BigDecimal
import java.math.RoundingMode

class DetailRenderer(
    private val activity: OrderDetailActivity,
    private val entity: OrderDetailEntity?
) {

    fun render() {
        // 1. 商家 id
        activity.sellerId = entity?.seller_id

        // 2. check_code
        activity.orderNum = entity?.check_code ?: ""

        // 3. 店名
        activity.findViewById<TextView>(R.id.tv_name).text = "特色餐饮"

        // 4. 店地址 (用商家名撑位置)
        val shopName = entity?.seller_name ?: "未知商家"
        activity.findViewById<TextView>(R.id.tv_address).text = shopName

        // 5. 下单时间
        activity.findViewById<TextView>(R.id.tv_create_order_time).text =
            "下单时间：${entity?.create_time ?: "未知"}"

        // 6. 明细标题
        activity.findViewById<TextView>(R.id.tv_order_type).text = "费用明细"

        // 7. 判断是否为项目订单类型 !="0"
        if (entity?.order_type != "0") {
            // A null entity also takes this branch, because a null order_type is not equal to "0".
            activity.findViewById<LinearLayout>(R.id.view_subscribe_project).makeVisible()
            // 订单状态为 3 时才显示确认时间
            if (entity?.order_status != 3) {
                activity.findViewById<LinearLayout>(R.id.ll_order_write_time).makeGone()
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_order_write_time).makeVisible()
                activity.findViewById<TextView>(R.id.tv_order_write_time).text = entity?.affirm_time
            }
            // Unparsable or missing payable becomes 0.0, and a missing or non-numeric case_num
            // divides by 1.0; for example payable "120" and case_num "3" give 40.0, shown as
            // "￥40.0 X3".
            val priceDouble = entity?.payable?.toDoubleOrNull() ?: 0.0
            val selfPrice = priceDouble / (entity?.case_num?.toDoubleOrNull() ?:1.0)
            activity.findViewById<TextView>(R.id.tv_subscribe_project1).text = entity?.case_name
            activity.findViewById<TextView>(R.id.tv_subscribe_project).text = "￥${selfPrice} X${entity?.case_num}"
        } else {
            activity.findViewById<LinearLayout>(R.id.view_subscribe_project).makeGone()
            activity.findViewById<LinearLayout>(R.id.ll_order_write_time).makeGone()
        }

        activity.findViewById<LinearLayout>(R.id.view_subscribe_time).makeGone()
        // detail 商品信息列表
        activity.findViewById<LinearLayout>(R.id.ll_driver_money).removeAllViews()
        // The container was cleared just above, so rendering again replaces the rows instead of
        // appending to them; a null detail list leaves it empty.
        entity?.detail?.forEach { detain ->
            val itemView = activity.layoutInflater.inflate(R.layout.item_order_detail, null)
            itemView.findViewById<TextView>(R.id.tv_key).text = detain.meal_name
            itemView.findViewById<TextView>(R.id.tv_value).text = "${detain.seal_price}元"
            activity.findViewById<LinearLayout>(R.id.ll_driver_money).addView(itemView)
        }

        // 8. 应付金额
        val payable = if (entity?.payable.isNullOrEmpty()) "未知" else "${entity?.payable}元"
        activity.findViewById<TextView>(R.id.tv_shop_money).text = payable

        // 9. 优惠金额
        val preferen = if (entity?.preferen.isNullOrEmpty()) "未知" else "-${entity?.preferen}元"
        activity.findViewById<TextView>(R.id.tv_sale_money).text = preferen

        // 10. 支付方式等字段: pay_mode_text
        val payMode = entity?.pay_mode_text.orEmpty().let { str ->
            if (str.isEmpty()) "未支付" else if (str.contains("支付")) str else "${str}支付"
        }
        // An empty mode gives "未支付", "微信" becomes "微信支付", and text already containing "支付" is kept
        // as is.
        activity.findViewById<TextView>(R.id.tv_pay_way).text = "支付方式：$payMode"

        // real money = cash 实付
        activity.findViewById<TextView>(R.id.tv_real_money).setSpannedText("实付".styled {}.append(
            ((entity?.cash?.takeIf { it != "0.00" }?.let { BigDecimal(it).setScale(2, RoundingMode.HALF_UP).toString() } ?: entity?.amount ?: "未知").styled {
                this.color(activity.getResColor(R.color.color_fd2e44))
                this.relativeSize(1.2f)
            })
        ))

        // 11. 判断是否使用养车券(quan)
        if (entity?.quan != null && entity.quan != "0.00") {
            activity.findViewById<LinearLayout>(R.id.ll_quan_money).makeVisible()
            activity.findViewById<TextView>(R.id.tv_quan).text = "${entity.quan}养车券"
        } else {
            activity.findViewById<LinearLayout>(R.id.ll_quan_money).makeGone()
        }

        // 12. 订单号
        activity.findViewById<TextView>(R.id.tv_order_no).text = entity?.order_sn ?: "未知"

        // 13. 订单状态文字
        activity.findViewById<TextView>(R.id.tv_order_status).text = when (entity?.order_status) {
            // Codes 0 to 4 and -1 get fixed labels; any other code, or null, uses
            // order_status_name when non-empty, otherwise order_info.
            0 -> "待支付"
            1 -> "已支付"
            2 -> "已退款"
            3 -> "已确认"
            4 -> "已结算"
            -1 -> "已取消"
            else -> entity?.order_status_name.takeIf { !it.isNullOrEmpty() } ?: entity?.order_info
        }

        // 14. 订餐人信息
        activity.findViewById<TextView>(R.id.tv_user_name_tip).text = "订餐人姓名"
        activity.findViewById<TextView>(R.id.tv_user_name).text = entity?.user_name ?: "未知"
        activity.findViewById<TextView>(R.id.tv_phone_tip).text = "订餐人手机号"
        activity.findViewById<TextView>(R.id.tv_phone).text = MaskUtils.maskText(entity?.user_phone, 3, 7)
        activity.findViewById<LinearLayout>(R.id.ll_car_num).makeGone()
        activity.findViewById<TextView>(R.id.tv_eat_time).text = entity?.eat_time ?: "未知"
        activity.findViewById<LinearLayout>(R.id.ll_eat_time).makeGone()

        // 15. 订单类型交给页面
        activity.applyFlag = entity?.order_type ?: ""

        // 16. 按账单类型与订单状态刷新底部按钮
        activity.let {
            // bill_type comes from the launching intent and is -1 when absent; a null is_bss
            // counts as 0, so isBSS is true only for exactly 1.
            val payModeInt = activity.intent.getIntExtra("bill_type", -1)
            val status = entity?.order_status
            val jiuyuan = entity?.jiuyuan_status
            val isBSS = (entity?.is_bss ?: 0) == 1
            it.updateButtonsFrom(payModeInt, status, jiuyuan, isBSS, entity?.order_type)
        }

        // Called last, so the success state appears only after every view has been filled.
        activity.loadService.showSuccess()
    }
}
