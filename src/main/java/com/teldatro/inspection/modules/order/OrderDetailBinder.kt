/*
 * Fills the order-detail screen from one order entity, picking sections and labels by the bill
 * type carried in the activity's launching intent. OrderDetailBinder.invoke reads that intent
 * extra and hands it, the entity and itself to bindOrderDetail. bindOrderDetail first sets the
 * activity's sellerId and price fields, then runs a branch per bill type for seller, driver and
 * address rows. It then fills the shared sections: appointment time, payment, paid amount,
 * voucher, status, orderer, vehicle and buttons. It ends by showing the success state and, for
 * orders with an activity, a share menu and bubble whose listeners keep the binder.
 */
package com.teldatro.inspection.modules.order

import android.widget.TextView
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.utils.MaskUtils
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Binds the order detail that [OrderDataFetchCoroutine] loaded: [invoke] runs [bindOrderDetail]
 * for it on its activity.
 */
class OrderDetailBinder(val fetch: OrderDataFetchCoroutine, val entity: OrderDetailEntity) {
    fun invoke() {
        // A missing bill_type extra becomes -1, which matches no numbered branch below, so the
        // default seller layout is used.
        fetch.getData.activity.bindOrderDetail(fetch.getData.activity.intent.getIntExtra("bill_type", -1), entity, this)
    }
}

/** Binds an [OrderDetailEntity] to the views of [OrderDetailActivity]. */
internal fun OrderDetailActivity.bindOrderDetail(billType: Int, h: OrderDetailEntity?, binder: OrderDetailBinder) {
    sellerId = h?.seller_id
    // price joins the appointment date and start time with a single space.
    price = "${h?.yuyue_date} ${h?.start_time}"
    tv_create_order_time.text = "下单时间：${h?.create_time ?: "未知"}"

    val payable = h?.payable
    // An empty or null payable shows 未知; otherwise the yuan unit is appended.
    tv_shop_money.text = if (payable.isNullOrEmpty()) "未知" else "${payable}元"

    val preferen = h?.preferen
    // The discount is shown with a leading minus; bill type 9 overwrites this row below.
    tv_sale_money.text = if (preferen.isNullOrEmpty()) "未知" else "-${preferen}元"

    // 订单内容（商家）
    when (billType) {
        3 -> {
            // In the else branch pay_mode equals 1, which implies h is non-null, so h.youdou needs
            // no safe call; the label is the same in both branches.
            if (h?.pay_mode != 1) {
                view_subscribe_youdou.makeGone()
                tv_youdou_yuuihui.text = "优惠金额"
            } else {
                view_subscribe_youdou.makeVisible()
                tv_youdou_yuuihui.text = "优惠金额"
                tv_subscribe_youdou.text = h.youdou
            }

            tv_name.text = h?.seller_name ?: "未知商家"
            tv_address.text = h?.seller_addres ?: "未知地址"
            // The km suffix is appended even when the distance falls back to 未知.
            tv_distance.text = "${h?.distance ?: "未知"}km"

            view_subscribe_project.makeVisible()
            tv_subscribe_project1.text = "加油油号"
            tv_subscribe_project.text = h?.item_name
        }

        6 -> {
            tv_name.text = h?.seller_name ?: "未知商家"
            tv_address.text = h?.seller_addres ?: "未知地址"
            tv_distance.text = "${h?.distance ?: "未知"}km"

            view_subscribe_project.makeVisible()
            tv_subscribe_project1.text = "洗车项目"
            tv_subscribe_project.text = h?.item_name
        }

        2 -> {
            tv_name.text = h?.seller_name ?: "未知商家"
            tv_address.text = h?.seller_addres ?: "未知地址"
            tv_distance.text = "${h?.distance ?: "未知"}km"

            view_subscribe_project.makeVisible()
            // Shown first, then hidden again when there is no package name, so type 2 ends visible
            // only with a non-empty pack_name.
            if (h?.pack_name.isNullOrEmpty()) {
                view_subscribe_project.makeGone()
            } else {
                view_subscribe_project.makeVisible()
            }
            tv_subscribe_project1.text = "维修项目"
            tv_subscribe_project.text = h?.pack_name
        }

        7 -> {
            tv_name.text = "车舵主救援"
            tv_order_type.text = h?.jiuyuan_name

            // Rescue orders hide the seller block and reuse the distance row as an accident flag,
            // where id_accident "1" shows 是 and anything else 否.
            ll_seller_info.makeGone()

            // 救援服务距离，里程信息
            ll_designated_driver_distance.makeVisible()
            tv_designated_driver_distance_tip.text = "事故救援"
            tv_designated_driver_distance.text = if (h?.id_accident == "1") "是" else "否"

            ll_address_start.makeVisible()
            tv_address_start_tip.text = "故障起点"
            tv_address_start.text = h?.origin ?: "未知"

            // The end address row is made visible only for jiuyuan_type "1"; otherwise its
            // visibility is left as the layout set it.
            if (h?.jiuyuan_type == "1") {
                ll_address_end.makeVisible()
                tv_address_end_tip.text = "救援终点"
                tv_address_end.text = h.target ?: "未知"
            }
        }

        9 -> {
            tv_name.text = "车舵主代驾"
            ll_seller_info.makeGone()

            ll_shop_money.makeGone()
            if (!h?.preferen.isNullOrEmpty() && h?.preferen?.toDouble() != 0.0) {
                ll_youhui_money.makeVisible()
                tv_sale_money.text = "-${h?.preferen}元"
            } else {
                ll_youhui_money.makeGone()
            }

            // A null status is mapped to -1, so it hides driver and money rows just like a
            // cancelled order.
            when (h?.order_status ?: -1) {
                -1 -> {
                    ll_driver_info.makeGone()
                    ll_money.makeGone()
                }

                else -> {
                    ll_driver_info.makeVisible()
                    iv_portrait_driver.loadImageWithPlaceholder(
                        h?.driver_pic ?: "",
                        R.drawable.ic_portrait_light
                    )
                    tv_driver_name.text = h?.driver_name ?: "未知"
                    tv_driver_no.text = h?.driverId ?: "未知"
                    btn_driver_call.setOnClickListener(DriverPhoneClickListener(this, h))
                    // Old rows are cleared first so a repeated bind does not stack duplicate fee
                    // rows; each collectionfee_text entry becomes one key/value row.
                    ll_driver_money.removeAllViews()
                    h?.collectionfee_text?.forEach {
                        val view = layoutInflater.inflate(R.layout.item_order_detail, null)
                        view.findViewById<TextView>(R.id.tv_key).text = it.key
                        view.findViewById<TextView>(R.id.tv_value).text = it.value
                        ll_driver_money.addView(view)
                    }
                }
            }


            // 订单距离，里程信息
            ll_designated_driver_distance.makeVisible()
            // The distance row is reused here for total mileage.
            tv_designated_driver_distance.text = h?.totalDistance ?: "未知" // 总里程

            ll_address_start.makeVisible()
            tv_address_start.text = h?.from_address ?: "未知"

            ll_address_end.makeVisible()
            tv_address_end.text = h?.to_address ?: "未知"
        }

        else -> {
            // Unlisted bill types, including -1, get the plain seller block with the project and
            // driver rows hidden.
            view_subscribe_project.makeGone()
            tv_name.text = h?.seller_name ?: "未知商家"
            ll_seller_info.makeVisible()
            tv_address.text = h?.seller_addres ?: "未知地址"
            tv_distance.text = "${h?.distance ?: "未知"}km"
            ll_driver_info.makeGone()
        }
    }

    // 订阅时间
    if (h?.yuyue_date.isNullOrEmpty() || billType == 9 || billType == 7) {
        // Hidden when there is no appointment date and always for bill types 9 and 7.
        view_subscribe_time.makeGone()
    } else {
        // The isNullOrEmpty check above guarantees h and yuyue_date are non-null here; a parse
        // failure shows 未知 without changing the row's visibility.
        val date = DateUtils.parseDate(h!!.yuyue_date!!, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        if (date == null) {
            tv_subscribe_time.text = "未知"
        } else {
            val monthDay = DateUtils.format(date, SimpleDateFormat("MM月dd日", Locale.getDefault()))
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Produces month-day, the weekday name from Calendar.DAY_OF_WEEK (1 is Sunday through
            // 7 Saturday), then start and end times.
            tv_subscribe_time.text = "$monthDay（${getWeekName(calendar.get(Calendar.DAY_OF_WEEK))}）${
            h.start_time ?: ""}-${h.end_time ?: ""}"
            view_subscribe_time.makeVisible()
        }
    }

    // 支付方式
    val payWay = when {
        // Text already containing 支付 is used as is; otherwise it is appended, so "微信" becomes
        // "微信支付".
        h?.pay_mode_text.isNullOrEmpty() -> "未支付"
        h?.pay_mode_text!!.contains("支付") -> h?.pay_mode_text.toString()
        else -> "${h?.pay_mode_text}支付"
    }
    tv_pay_way.text = "支付方式：$payWay"

    // 实付金额
    val priceSpan =
        "实付".styled {}.append(
            when {
                // Only the exact string "0.00" falls back to amount; "0" goes through BigDecimal
                // and shows "0.00", and "12.345" rounds half-up to "12.35".
                h?.cash == null || h.cash == "0.00" -> {
                    h?.amount ?: "未知"
                }

                else -> BigDecimal(h.cash).setScale(2, RoundingMode.HALF_UP).toString()
            }.styled {
                // The amount after the 实付 label is drawn at 0.8 of the base size.
                this.relativeSize(0.8f)
            }
        )
    tv_real_money.setSpannedText(priceSpan)

    // 养车券支付
    if (h?.quan == null || h.quan == "0.00") {
        // The voucher row appears only when quan is present and not the exact string "0.00".
        ll_quan_money.makeGone()
    } else {
        ll_quan_money.makeVisible()
        tv_quan.text = "${h.quan}养车券"
    }

    // 订单状态
    tv_order_no.text = h?.order_sn ?: "未知"
    // Statuses -1 to 4 have fixed text; any other status uses order_status_name, falling back to
    // order_info when that is empty.
    tv_order_status.text = when (h?.order_status) {
        -1 -> "已取消"
        0 -> "待支付"
        // Reads bill_type from the intent again rather than billType; called through invoke both
        // are the same value.
        1 -> when (intent.getIntExtra("bill_type", -1)) {
            // order_status equal to 1 implies h is non-null, so jiuyuan_status is read directly;
            // its code strings map to rescue progress text.
            7 -> when (h.jiuyuan_status) {
                "0" -> "等待接单"
                "301" -> "司机接单"
                "302" -> "到达现场"
                "304" -> "服务结束"
                "403" -> "正常取消"
                else -> "未知状态"
            }

            else -> "已支付"
        }

        2 -> "已退款"
        3 -> "已确认"
        4 -> "已结算"
        else -> if (h?.order_status_name.isNullOrEmpty()) h?.order_info else h?.order_status_name
    }

    // 下单人信息
    when (intent.getIntExtra("bill_type", -1)) {
        // Bill types 1 and 7 take the number from phone, all others from user_phone; type 1 also
        // takes its name from ower_name.
        1 -> {
            tv_user_name.text = h?.ower_name ?: "未知"
            tv_phone.text = MaskUtils.maskText(h?.phone, 3, 7)
        }

        7 -> {
            tv_user_name.text = h?.user_name ?: "未知"
            tv_phone.text = MaskUtils.maskText(h?.phone, 3, 7)
        }

        else -> {
            tv_user_name.text = h?.user_name ?: "未知"
            tv_phone.text = MaskUtils.maskText(h?.user_phone, 3, 7)

        }
    }

    // 当前车辆
    tv_car_num.text = h?.vehicle_sn ?: "未知"

    // 按钮UI
    updateButtonsFrom(
        billType = intent.getIntExtra("bill_type", -1),
        orderStatus = h?.order_status,
        jiuyuanStatus = h?.jiuyuan_status,
        isBSS = (h?.is_bss ?: 0) == 1
    )

    // Runs after updateButtonsFrom, so for BSS orders it hides the evaluation button whatever that
    // call set.
    if (h?.is_bss == 1)
        btn_evaluation.makeGone()

    // 显示内容
    loadService.showSuccess()

    if (h?.haveAct == true) {
        // The activity share needs actInfo, a status of 1 and a title bar; otherwise the liebian
        // share applies when its status is "1" and the order status is 1, 3 or 4.
        if (h?.actInfo != null && h.order_status == 1 && titleBar != null) {
            titleBar!!.setMenu1Icon(R.drawable.ic_share, ShareClickListener(this, h.actInfo?.info_id, h.order_id))
            bubbleView.findViewById<TextView>(R.id.tv_bubble).text = h.actInfo?.title
            // The bubble popup is anchored below the title bar's first menu icon set just above.
            popupWindow.showAsDropDown(titleBar!!.getMenu1ImgView())
            bubbleView.setOnClickListener(ShareClickListener2(binder))
        } else if (h?.liebianInfo?.status == "1" && (h?.order_status == 1 || h?.order_status == 3 || h?.order_status == 4)) {
            // 初始化分享链接
            if (titleBar != null) {
                titleBar!!.setMenu1Icon(R.drawable.ic_share, ShareUrlHandler(binder))
                bubbleView.findViewById<TextView>(R.id.tv_bubble).text = "分享赢大礼"
                popupWindow.showAsDropDown(titleBar!!.getMenu1ImgView())
            }
        }
        // showSuccess is called a second time, after the share menu and bubble are set up.
        loadService.showSuccess()
    }
}
