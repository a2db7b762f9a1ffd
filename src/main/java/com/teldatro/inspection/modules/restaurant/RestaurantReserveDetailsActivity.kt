/*
 * Collects the details of a restaurant room reservation and submits it, then opens the resulting
 * order. initData fills the header from intent extras and the contact fields from saved
 * preferences, and wires every row to the same ReserveDetailsDialog. The dialog's confirm callback
 * is the only code that writes the chosen party size and times, both to the screen and to the
 * string fields sent to submitReservation. The submit button checks the five required fields in
 * order and calls getReserve only when all are filled.
 */
package com.teldatro.inspection.modules.restaurant

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.modules.restaurant.dialog.ReserveDetailsDialog
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_restaurant_reserve_details)
class RestaurantReserveDetailsActivity : BaseActivity() {
    /**
     * Last values confirmed in the dialog, kept as the numbers handed to DateUtils.format. 0 means
     * nothing has been chosen yet, and it is passed back to the dialog as is.
     */
    private var selectStartTime: Long = 0
    private var selectEndTime: Long = 0
    /**
     * Arrival and departure in "yyyy-MM-dd HH:mm:ss" form, the strings passed to
     * submitReservation; empty until the dialog confirms a positive time.
     */
    var startTime: String = ""
    var endTime: String = ""
    /**
     * Party size as text for the request, taken from the dialog's p with toString.
     */
    var peopleCount: String = ""
    /**
     * Stays -1 until the first confirm, and is handed back to the dialog in its arguments.
     */
    private var selectPeople = -1

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // A missing room_name becomes an empty string, so the title still shows the size part.
        findViewById<TextView>(R.id.tv_reserve_title).text =
            "${intent.getStringExtra("room_name") ?: ""}(${
                intent.getStringExtra("room_size")
            }平米)"
        findViewById<ImageView>(R.id.iv_item_restaurant_reserve).loadImageWithPlaceholder(
            intent.getStringExtra("room_pic") ?: ""
        )
        // Shows -1 when the intent carries no people extra.
        findViewById<TextView>(R.id.tv_reserve_accommodate).text =
            "容纳人数：${intent.getIntExtra("people", -1)}人"
        findViewById<EditText>(R.id.et_reserve_details_name).setText("${UserNamePref.getValue()}")
        findViewById<TextView>(R.id.et_reserve_details_phone).text = "${PhonePref.getValue()}"

        // This icon and the phone icon below only empty their field; the submit check then blocks
        // the request until the field is filled again.
        findViewById<AppCompatImageView>(R.id.iv_reserve_details_name).setOnClickListener {
            findViewById<EditText>(R.id.et_reserve_details_name).setText("")
        }
        findViewById<AppCompatImageView>(R.id.iv_reserve_details_phone).setOnClickListener {
            findViewById<TextView>(R.id.et_reserve_details_phone).text = ""
        }
        // All three rows open the same dialog, which edits party size, arrival and departure
        // together.
        findViewById<RelativeLayout>(R.id.btn_reserve_details_num).setOnClickListener {
            showWindowBackgroundPopup()
        }
        findViewById<RelativeLayout>(R.id.btn_reserve_details_time).setOnClickListener {
            showWindowBackgroundPopup()
        }
        findViewById<RelativeLayout>(R.id.btn_reserve_details_end).setOnClickListener {
            showWindowBackgroundPopup()
        }
        findViewById<TextView>(R.id.tv_reserve_details).setOnClickListener {
            // Branches are tested top to bottom, so only the first empty field gets a toast. The
            // three selection fields are written only by the dialog callback, so a non-empty value
            // there means the matching request string was also set.
            when {
                findViewById<EditText>(R.id.et_reserve_details_name).text.toString().isEmpty() -> {
                    showToast("请填写您的姓名")
                }

                findViewById<TextView>(R.id.et_reserve_details_phone).text.toString()
                    .isEmpty() -> {
                    showToast("请填写您的电话")
                }

                findViewById<TextView>(R.id.et_reserve_details_num).text.toString()
                    .isEmpty() -> {
                    showToast("请选择您的用餐人数")
                }

                findViewById<TextView>(R.id.et_reserve_details_time).text.toString()
                    .isEmpty() -> {
                    showToast("请选择您的到达时间")
                }

                findViewById<TextView>(R.id.et_reserve_details_end).text.toString()
                    .isEmpty() -> {
                    showToast("请选择您的离开时间")
                }

                else -> {
                    getReserve()
                }
            }
        }
    }

    private fun getReserve() {
        // onFinally hides this loading overlay, so it is removed after success and after failure.
        showTipLoading()
        launchWithLifecycle {
            // A missing seller_id is sent as -1 and a missing room_id as an empty string.
            SellerApi.instance.submitReservation(
                    intent.getIntExtra("seller_id", -1),
                    intent.getStringExtra("room_id") ?: "",
                    findViewById<EditText>(R.id.et_reserve_details_name).text.toString(),
                    findViewById<TextView>(R.id.et_reserve_details_phone).text.toString(),
                    peopleCount, startTime, endTime,
                    findViewById<EditText>(R.id.et_reserve_details_remarks).text.toString()
                ).request(
                onSuccess = { data, msg ->
                    withContext(Dispatchers.Main) {
                        showInfoToast("预定成功")
                        // Runs inside withContext(Dispatchers.Main) because it starts an activity
                        // and shows a toast.
                        this@RestaurantReserveDetailsActivity.startActivity(
                            OrderDetailActivity::class.java
                        ) {
                            it.putExtra("bill_type", 8001)
                            // reserve_id arrives as text: "42" becomes 42, while a non-numeric or
                            // null id becomes -1.
                            it.putExtra("order_id", data?.reserve_id?.toIntOrNull() ?: -1)
                        }
                        // Closes the form once the order screen has started, so going back skips
                        // it.
                        finish()
                    }
                },
                onFailure = {
                    showErrorToast(it.message)
                },
                onFinally = { hideTipLoading() }
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showWindowBackgroundPopup() {
        // 创建对话框实例
        ReserveDetailsDialog().apply {
            // 传递初始化数据
            this.arguments = Bundle().apply {
                // The room's limits come from this activity's intent; the last confirmed choices
                // follow, so the dialog receives what was picked before.
                putInt("people", intent.getIntExtra("people", -1))
                putLong("start_time", intent.getLongExtra("start_time", 0))
                putLong("end_time", intent.getLongExtra("end_time", 0))
                putInt("selectPeople", selectPeople)
                putLong("selectStartTime", selectStartTime)
                putLong("selectEndTime", selectEndTime)
            }

            // 设置确认回调
            setConfirmListener { p, s, e ->
                selectPeople = p
                selectStartTime = s
                selectEndTime = e
                // The party size is rewritten on every confirm, unlike the times below.
                findViewById<TextView>(R.id.et_reserve_details_num).text = "${p}人"
                peopleCount = p.toString()
                // A time of 0 or less leaves both the shown text and startTime as they were; for
                // example, confirming s = 0 keeps an earlier arrival.
                if (s > 0) {
                    // The screen uses the short month-day form, while the request string uses the
                    // full date-time form; both use the default locale.
                    findViewById<TextView>(R.id.et_reserve_details_time).text = DateUtils.format(s,
                        SimpleDateFormat(
                            "MM月dd日 HH:mm",
                            Locale.getDefault()
                        )
                    )
                    startTime = DateUtils.format(s,
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    )
                }
                // Same rule as the arrival time: the departure fields change only when e is
                // positive.
                if (e > 0) {
                    findViewById<TextView>(R.id.et_reserve_details_end).text = DateUtils.format(e,
                        SimpleDateFormat(
                            "MM月dd日 HH:mm",
                            Locale.getDefault()
                        )
                    )
                    endTime = DateUtils.format(e,
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    )
                }
            }

            // 显示对话框
            show(supportFragmentManager, "reserve")
        }
    }
}
