/*
 * Populates the order detail screen of OrderDetailActivity from an optional OrderDetailEntity,
 * writing text and toggling row visibility through findViewById. LoadDetailCoroutine constructs it
 * on the main dispatcher and calls fill, which must run there because it touches views. A null
 * entity is tolerated: most fields fall back to a placeholder string, and the driver section is
 * hidden. The pass ends by passing the bill type and the order and rescue status to the activity's
 * updateButtonsFrom, then reporting success to the activity's load service.
 */
package com.teldatro.inspection.modules.order

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.CircleImageView

import com.teldatro.inspection.R
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.utils.MaskUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds the activity whose views it writes, a screen status code that gates the appointment row,
 * and the entity, which may be null.
 */
class FillDetailViewsCoroutine(
    private val activity: OrderDetailActivity,
    private val status: Int,
    private val entity: OrderDetailEntity?,
) {

    /**
     * Must run after the activity's content view is set, since every view is looked up by id at
     * the moment it is used.
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    fun fill() {
        // Stored on the activity before any view work; it is null when the entity or its seller_id
        // is null.
        activity.sellerId = entity?.seller_id
        // 下单时间
        activity.findViewById<TextView>(R.id.tv_create_order_time).text = "下单时间：${entity?.create_time ?: "未知"}"

        //商家金额
        activity.findViewById<TextView>(R.id.tv_shop_money).text = if (entity?.payable.isNullOrEmpty()) "未知" else "${entity!!.payable}元"

        //优惠金额
        activity.findViewById<TextView>(R.id.tv_sale_money).text = if (entity?.preferen.isNullOrEmpty()) "未知" else "${entity!!.preferen}元"

        // The voucher row shows only when quan is present and not exactly the string "0.00"; a
        // value such as "0" fails the string comparison and is shown.
        if (entity?.quan == null || entity.quan == "0.00") {
            activity.findViewById<LinearLayout>(R.id.ll_quan_money).makeGone()
        } else {
            activity.findViewById<LinearLayout>(R.id.ll_quan_money).makeVisible()
            activity.findViewById<TextView>(R.id.tv_quan).text = "${entity.quan}养车券"
        }

        // These lines ignore the entity: the name is fixed, and the seller, shop-money and
        // discount rows are hidden on every call.
        activity.findViewById<TextView>(R.id.tv_name).text = "安途代驾"
        activity.findViewById<LinearLayout>(R.id.ll_seller_info).makeGone()
        activity.findViewById<LinearLayout>(R.id.ll_shop_money).makeGone()
        activity.findViewById<LinearLayout>(R.id.ll_youhui_money).makeGone()

        // A null entity or a null order_status maps to -1, which hides the driver info and money
        // blocks; any other value shows the driver section.
        if ((entity?.order_status ?: -1) != -1) {
            activity.findViewById<LinearLayout>(R.id.ll_driver_info).makeVisible()

            // A null picture becomes an empty string, so the image loader always receives a
            // non-null path.
            val dataPortrait = entity?.driver_pic ?: ""
            activity.findViewById<CircleImageView>(R.id.iv_portrait_driver).loadImageWithPlaceholder(dataPortrait, R.drawable.ic_portrait_light)
            activity.findViewById<TextView>(R.id.tv_driver_name).text = entity?.driver_name ?: "未知"
            activity.findViewById<TextView>(R.id.tv_driver_no).text = entity?.driverId ?: "未知"
            activity.findViewById<AppCompatImageView>(R.id.btn_driver_call).setOnClickListener(CallDriverClickListener(entity, activity))
            // Cleared first so that calling fill again replaces the fee rows instead of adding a
            // second set.
            activity.findViewById<LinearLayout>(R.id.ll_driver_money).removeAllViews()
            // Each collectionfee_text entry becomes one inflated key/value row, in the
            // collection's iteration order; a null collection adds no rows.
            entity?.collectionfee_text?.forEach {
                val inflate = activity.layoutInflater.inflate(R.layout.item_order_detail, null)
                inflate.findViewById<TextView>(R.id.tv_key).text = it.key
                inflate.findViewById<TextView>(R.id.tv_value).text = it.value
                activity.findViewById<LinearLayout>(R.id.ll_driver_money).addView(inflate)
            }
        } else {
            activity.findViewById<LinearLayout>(R.id.ll_driver_info).makeGone()
            activity.findViewById<LinearLayout>(R.id.ll_money).makeGone()
        }

        activity.findViewById<LinearLayout>(R.id.ll_designated_driver_distance).makeVisible()
        activity.findViewById<TextView>(R.id.tv_designated_driver_distance).text = entity?.totalDistance ?: "未知"

        activity.findViewById<LinearLayout>(R.id.ll_address_start).makeVisible()
        activity.findViewById<TextView>(R.id.tv_address_start).text = entity?.from_address ?: "未知"
        activity.findViewById<LinearLayout>(R.id.ll_address_end).makeVisible()
        activity.findViewById<TextView>(R.id.tv_address_end).text = entity?.to_address ?: "未知"

        if (!entity?.yuyue_date.isNullOrEmpty() && status != 9 && status != 7) {
            val date = DateUtils.parseDate(entity!!.yuyue_date!!, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
            // On a parse failure only the fallback text is written, and the row's visibility is
            // left as it was.
            if (date == null) {
                activity.findViewById<TextView>(R.id.tv_subscribe_time).text = "未知"
            } else {
                // Builds the month-day text, then the weekday name for that date in full-width
                // parentheses, then start_time-end_time; a missing time is rendered as empty, so
                // two null times leave just "-".
                val minute = StringBuilder(DateUtils.format(date, SimpleDateFormat("MM月dd日", Locale.getDefault())))
                val calendar = Calendar.getInstance()
                calendar.time = date
                minute.append("（${activity.getWeekName(calendar[Calendar.DAY_OF_WEEK])}）")
                minute.append("${entity.start_time ?: ""}-${entity.end_time ?: ""}")
                activity.findViewById<TextView>(R.id.tv_subscribe_time).text = minute.toString()
                activity.findViewById<LinearLayout>(R.id.view_subscribe_time).makeVisible()
            }
        } else {
            activity.findViewById<LinearLayout>(R.id.view_subscribe_time).makeGone()
        }
        // 支付方式
        activity.findViewById<TextView>(R.id.tv_pay_way).text = "支付方式：未支付"
        // The paid amount is cash rounded half-up to two places when cash is present and not
        // "0.00"; otherwise it is the raw amount string or the fallback. For example, "12.345"
        // gives "12.35" and "0.0" gives "0.00", while a non-numeric cash string makes the
        // BigDecimal constructor throw NumberFormatException.
        val realMoney = "实付".styled(NoOpConfigLambda)
        realMoney.append(
            (if (entity?.cash == null || entity.cash == "0.00") {
                entity?.amount ?: "未知"
            } else {
                BigDecimal(entity.cash).setScale(2, RoundingMode.HALF_UP).toString()
            }).styled(AspectRatioConfigLambda)
        )

        activity.findViewById<TextView>(R.id.tv_real_money).setSpannedText(realMoney)

        if (entity?.quan == null || entity.quan == "0.00") {
            activity.findViewById<LinearLayout>(R.id.ll_quan_money).makeGone()
        } else {
            activity.findViewById<LinearLayout>(R.id.ll_quan_money).makeVisible()
            activity.findViewById<TextView>(R.id.tv_quan).text = "${entity.quan}养车券"
        }
        // 订单编号
        activity.findViewById<TextView>(R.id.tv_order_no).text = entity?.order_sn ?: "未知"
        // 订单状态
        activity.findViewById<TextView>(R.id.tv_order_status).text = "待支付"
        // 客户姓名
        activity.findViewById<TextView>(R.id.tv_user_name).text = entity?.user_name ?: "未知"
        // 手机号码
        activity.findViewById<TextView>(R.id.tv_phone).text = MaskUtils.maskText(entity?.user_phone, 3, 7)
        // 车牌号
        activity.findViewById<TextView>(R.id.tv_car_num).text = entity?.vehicle_sn ?: "未知"
        // When the intent carries no bill_type extra, the value defaults to -1.
        val billType = activity.intent.getIntExtra("bill_type", -1)
        // is_bss counts as true only for the exact string "1"; a null entity or a null field
        // defaults to "0", which is false.
        activity.updateButtonsFrom(
            billType,
            entity?.order_status,
            entity?.jiuyuan_status,
            (entity?.is_bss ?: "0") == "1"
        )
        // Success is reported to loadService only after every view above has been written.
        activity.loadService.showSuccess()
    }
}
