/*
 * Shows a horizontal strip of upcoming days and, under it, the time slots for the chosen day with
 * how many places each has left. Call bindData or bindDataWithPosition first. They store the
 * activity that launches requests and the check type, fill the day strip starting today, load
 * tomorrow's slots and make the view visible. Tapping a day reloads slots through getDatas, and
 * its result or failure state goes to the LoadService that wraps the slot list. With
 * subscribePosition at -1 each slot has a button that reports the chosen date and "start-end" to
 * the listener; otherwise rows show checkboxes and the caller reads the choice back with
 * getAdapterSelected and getDataAdapterSelected.
 */
package com.teldatro.inspection.modules.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getViewResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.SmoothCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.CheckCarSubscribeItem
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.header_check_car_subscribe.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Stays hidden until one of the bind methods runs. Both the slot adapter and the reload listener
 * read dateAdapter.selectedPosition, so the day strip's selection decides which day's slots are
 * shown and reloaded.
 */
class CheckCarSubscribeHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private val dateAdapter = DateAdapter()
    /**
     * Assigned at the end of init, after recycler_view has its adapter. It is the only place where
     * success, empty and error states for the slot list are shown.
     */
    private lateinit var loadService: LoadService<*>
    private val itemAdapter = SubscribeItemAdapter()
    /**
     * Receives the day's timestamp (milliseconds from the day strip) and the slot text built as
     * start-end, for example "09:00-10:00".
     */
    private var onSubscribeClickListener: ((date: Long, time: String) -> Unit)? = null
    /**
     * Passed unchanged to fetchDealTimes. It is -1 until a bind method sets it.
     */
    private var checkType = -1
    /**
     * -1 puts the slot list in button mode. Any other value, set only by bindDataWithPosition,
     * switches rows to checkboxes and stops button clicks from reaching the listener.
     */
    private var subscribePosition = -1
    /**
     * Null until a bind method runs. While null, getDatas starts no request, so a reload before
     * binding does nothing.
     */
    private var baseActivity: BaseActivity? = null

    init {
        View.inflate(context, R.layout.header_check_car_subscribe, this)
        recycler_date_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_date_view.adapter = dateAdapter
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = itemAdapter
        recycler_view.addItemDecoration(
            DividerItemDecoration(context)
                .drawable(R.drawable.bg_list_divider)
                .size(R.dimen.dividerSmall)
                .build()
        )
        // Choosing a day resets the slot selection to the first row before fetching, so a
        // selection from the previous day is not kept.
        dateAdapter.setOnItemClickListener { _, _, position ->
            dateAdapter.selectedPosition = position
            itemAdapter.selectedPosition = 0
            getDatas(dateAdapter.data[position])
        }
        itemAdapter.setOnItemChildClickListener { _, _, position ->
            if (!itemAdapter.data[position].start.isNullOrEmpty() && !itemAdapter.data[position].start.isNullOrEmpty()) {
                if (subscribePosition == -1) {
                    onSubscribeClickListener?.invoke(
                        dateAdapter.data[dateAdapter.selectedPosition],
                        "${itemAdapter.data[position].start}-${itemAdapter.data[position].end}"
                    )
                }
            }
        }
        // The reload callback fetches the day currently selected in the strip again, not the day
        // of the first load.
        loadService = LoadUtils.getDefault().register(recycler_view, object : BaseLoadState.OnReloadListener {
            override fun onReload(retryView: Class<out BaseLoadState>?) {
                getDatas(dateAdapter.data[dateAdapter.selectedPosition])
            }
        })
        // Hidden until bindData or bindDataWithPosition calls makeVisible.
        makeGone()
    }

    fun setOnSubscribeClickListener(listener: ((date: Long, time: String) -> Unit)?) {
        onSubscribeClickListener = listener
    }

    /**
     * Builds days timestamps, each one day after the last and starting at the current time. For
     * days = 3 and now = t the list is t, t+86400000, t+172800000. Slots are then fetched for
     * t+86400000, which matches DateAdapter's initial selectedPosition of 1 (tomorrow).
     */
    fun bindData(baseActivity: BaseActivity, checkType: Int, days: Int) {
        this.baseActivity = baseActivity
        this.checkType = checkType
        val data = mutableListOf<Long>()
        for (i in 0 until days) {
            data.add(TimeUtils.getCurrentTime() + i * 24 * 60 * 60 * 1000)
        }
        dateAdapter.setNewData(data)
        getDatas(TimeUtils.getCurrentTime() + 24 * 60 * 60 * 1000)
        makeVisible()
    }

    /**
     * Same setup as bindData, plus checkbox mode. A row click moves itemAdapter.selectedPosition,
     * which redraws the rows so only that row's checkbox is checked.
     */
    fun bindDataWithPosition(baseActivity: BaseActivity, checkType: Int, days: Int, position: Int) {
        this.baseActivity = baseActivity
        this.checkType = checkType
        this.subscribePosition = position

        val data = mutableListOf<Long>()
        for (i in 0 until days) {
            data.add(TimeUtils.getCurrentTime() + i * 24 * 60 * 60 * 1000)
        }
        dateAdapter.setNewData(data)
        getDatas(TimeUtils.getCurrentTime() + 24 * 60 * 60 * 1000)
        makeVisible()

        // Registered here and not in init, so row clicks select a slot only in checkbox mode.
        itemAdapter.setOnItemClickListener { _, _, position ->
            if (!itemAdapter.data[position].start.isNullOrEmpty() && !itemAdapter.data[position].start.isNullOrEmpty()) {
                itemAdapter.selectedPosition = position
            }
        }
    }

    /**
     * Indexes the slot list with itemAdapter.selectedPosition. That index starts at -1 and becomes
     * 0 after a day tap or a row index after a row click, so callers should read it once one of
     * those has happened.
     */
    fun getAdapterSelected(): String {
        return "${itemAdapter.data[itemAdapter.selectedPosition].start}-${itemAdapter.data[itemAdapter.selectedPosition].end}"
    }

    /**
     * Returns the timestamp the strip holds for the selected day, which may include the time of
     * day from when the list was built.
     */
    fun getDataAdapterSelected(): Long = dateAdapter.data[dateAdapter.selectedPosition]

    /**
     * Holds the last request so a new getDatas call can cancel it. A slow answer for an earlier
     * day then cannot replace the slots of a newer choice.
     */
    private var job: Job? = null
    private fun getDatas(time: Long) {
        job?.cancel()
        // The API takes the day as a yyyy-MM-dd string, so the time of day in the timestamp is
        // dropped here.
        val date = DateUtils.format(time, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        baseActivity?.launchWithLifecycle {
            val dealTimes = SellerApi2.instance.fetchDealTimes(checkType, date)
            // The value returned by fetchDealTimes is kept as the cancellable request for the next
            // call.
            job = dealTimes
            dealTimes.request({ list, _ ->
                if (!list.isNullOrEmpty()) {
                    // Adapter and LoadService changes are made on the main thread. Each slot is
                    // stamped with the requested day's timestamp before it is shown.
                    withContext(Dispatchers.Main) {
                        list.forEach { item ->
                            item?.timeStamp = time
                        }
                        itemAdapter.setNewData(list)
                        loadService.showSuccess()
                    }
                } else {
                    // A null or empty list is not shown as an empty adapter. It is raised as a
                    // LoadResult with state EMPTY, which the failure lambda below maps to
                    // EmptyLoadState.
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
            }, {
                withContext(Dispatchers.Main) {
                    // Chooses the state view by failure state: EMPTY gives the empty view,
                    // ERROR_NETWORK the network error view, and anything else the generic error
                    // view with the message.
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                    }
                }
            })
        }
    }

    /**
     * Declared inner because rows depend on the outer subscribePosition and on which day is
     * selected in dateAdapter.
     */
    inner class SubscribeItemAdapter :
            BaseQuickAdapter<CheckCarSubscribeItem, BaseViewHolder>(R.layout.item_check_car_subscribe) {
        /**
         * Every change redraws all rows, because the checked state is worked out in convert for
         * each row.
         */
        var selectedPosition = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * A slot with a positive count is open unless today is selected and its end time has
         * passed. A null or non-positive count always shows 0 left and the full style. In checkbox
         * mode, open rows are checked only when they are the selected row, and closed rows are
         * unchecked.
         */
        override fun convert(helper: BaseViewHolder, item: CheckCarSubscribeItem?) {
            helper.addOnClickListener(R.id.btn_subscribe)
                .setText(R.id.tv_time, "${item?.start}-${item?.end}")
            val surplusTextView = helper.getView<TextView>(R.id.tv_surplus)
            val button = helper.getView<Button>(R.id.btn_subscribe)
            val check_box = helper.getView<SmoothCheckBox>(R.id.cb_box)

            // Only one control is shown per row: the checkbox in checkbox mode, the button
            // otherwise.
            if (subscribePosition != -1) {
                check_box.makeVisible()
                button.makeGone()
            } else {
                check_box.makeGone()
                button.makeVisible()
            }

            if (item?.counts != null && item.counts!! > 0) {
                button.setTextColor(getViewResColor(R.color.textButton))
                // Only index 0, the day built from the current time, is checked against the clock.
                // Later days show any slot with a positive count as open.
                if (dateAdapter.selectedPosition == 0) {
                    // For today, a slot whose end time has already passed is shown as full
                    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                        DateUtils.format(
                            TimeUtils.getCurrentTime(),
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        )
                    )
                    // Compares the current hour with the hour of end, which must be non-null and
                    // contain a colon. For end "14:30": at 14:10 the minutes check (30 > 10) keeps
                    // the slot open; at 14:45 it is full; at 15:05 the hour is greater, so it is
                    // full; at 13:50 the hour is lower, so it is open.
                    if (date.hours == item.end!!.substring(0, item.end.indexOf(":")).toInt()) {
                        if (item.end.substring(
                                item.end.indexOf(":") + 1,
                                item.end.length
                            ).toInt() > date.minutes
                        ) {
                            // The remaining count is enlarged 1.3 times and drawn in the accent
                            // colour between the two plain labels.
                            val surplusText = styled("剩余") {}
                            surplusText.append(styled(" ${item.counts} ") {
                                relativeSize(1.3f)
                                color(mContext.getResColor(R.color.textAccent))
                            })
                            surplusText.append(styled("个") {})
                            surplusTextView.setSpannedText(surplusText)
                            surplusTextView.setTextColor(getViewResColor(R.color.textAccentDark))
                            if (subscribePosition == -1) {
                                button.setBackgroundResource(R.drawable.button_fill_corners_accent)
                                button.text = "预约"
                                button.isEnabled = true
                            } else {
                                // Subtracting headerLayoutCount turns the holder position into a
                                // data index, so the row matches itemAdapter.selectedPosition.
                                check_box.setChecked(selectedPosition == helper.layoutPosition - headerLayoutCount, true)
                            }
                        } else {
                            surplusTextView.text = "剩余 0 个"
                            surplusTextView.setTextColor(getViewResColor(R.color.textGray))
                            if (subscribePosition == -1) {
                                button.setBackgroundResource(R.drawable.button_fill_corners_back)
                                button.setTextColor(getViewResColor(R.color.textGray))
                                button.text = "约满"
                                button.isEnabled = false
                            } else {
                                check_box.setChecked(false, true)
                            }
                        }
                    } else if (date.hours > item.end.substring(0, item.end.indexOf(":")).toInt()) {
                        surplusTextView.text = "剩余 0 个"
                        surplusTextView.setTextColor(getViewResColor(R.color.textGray))
                        if (subscribePosition == -1) {
                            button.setBackgroundResource(R.drawable.button_fill_corners_back)
                            button.setTextColor(getViewResColor(R.color.textGray))
                            button.text = "约满"
                            button.isEnabled = false
                        } else {
                            check_box.setChecked(false, true)
                        }
                    } else {
                        val surplusText = styled("剩余") {}
                        surplusText.append(styled(" ${item.counts} ") {
                            relativeSize(1.3f)
                            color(mContext.getResColor(R.color.textAccent))
                        })
                        surplusText.append(styled("个") {})
                        surplusTextView.setSpannedText(surplusText)
                        surplusTextView.setTextColor(getViewResColor(R.color.textAccentDark))
                        if (subscribePosition == -1) {
                            button.setBackgroundResource(R.drawable.button_fill_corners_accent)
                            button.text = "预约"
                            button.isEnabled = true
                        } else {
                            check_box.setChecked(selectedPosition == helper.layoutPosition - headerLayoutCount, true)
                        }
                    }
                } else {
                    val surplusText = styled("剩余") {}
                    surplusText.append(styled(" ${item.counts} ") {
                        relativeSize(1.3f)
                        color(mContext.getResColor(R.color.textAccent))
                    })
                    surplusText.append(styled("个") {})
                    surplusTextView.setSpannedText(surplusText)
                    surplusTextView.setTextColor(getViewResColor(R.color.textAccentDark))
                    if (subscribePosition == -1) {
                        button.setBackgroundResource(R.drawable.button_fill_corners_accent)
                        button.text = "预约"
                        button.isEnabled = true
                    } else {
                        check_box.setChecked(selectedPosition == helper.layoutPosition - headerLayoutCount, true)
                    }
                }
            } else {
                // Shows the count as given, including zero or a negative value, and "0" when the
                // count is null. The grey text colour is set only in button mode here.
                surplusTextView.text = "剩余 ${item?.counts ?: "0"} 个"
                if (subscribePosition == -1) {
                    surplusTextView.setTextColor(getViewResColor(R.color.textGray))
                    button.setBackgroundResource(R.drawable.button_fill_corners_back)
                    button.setTextColor(getViewResColor(R.color.textGray))
                    button.text = "约满"
                    button.isEnabled = false
                } else {
                    check_box.setChecked(false, true)
                }
            }
        }
    }

    /**
     * Nested, not inner, so it reads only its own selectedPosition and headerLayoutCount.
     */
    private class DateAdapter : BaseQuickAdapter<Long, BaseViewHolder>(R.layout.item_check_car_subscribe_date) {
        /**
         * Starts at 1, the second day, to match the first fetch in the bind methods, which loads
         * tomorrow.
         */
        var selectedPosition = 1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun convert(helper: BaseViewHolder, item: Long) {
            convertDate(helper, item)
        }

        private fun convertDate(helper: BaseViewHolder, time: Long) {
            val dateCalendar = Calendar.getInstance().apply { setTimeInMillis(time) }
            // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday. Any other value falls
            // back to the 未知 label.
            val week = when (dateCalendar.get(Calendar.DAY_OF_WEEK)) {
                1 -> "周日"
                2 -> "周一"
                3 -> "周二"
                4 -> "周三"
                5 -> "周四"
                6 -> "周五"
                7 -> "周六"
                else -> "未知"
            }
            // The selected day gets the highlighted background and accent text. Other days clear
            // the background so a reused holder does not keep the highlight.
            if (selectedPosition == helper.layoutPosition - headerLayoutCount) {
                helper.itemView.setBackgroundResource(R.drawable.bg_check_car_subscribe_data_selected)
                helper.setTextColor(R.id.tv_date, mContext.getResColor(R.color.textAccentDark))
                        .setTextColor(R.id.tv_week, mContext.getResColor(R.color.textAccentDark))
            } else {
                helper.itemView.background = null
                helper.setTextColor(R.id.tv_date, Color.WHITE)
                        .setTextColor(R.id.tv_week, Color.WHITE)
            }
            // Shows only month and day. The week label comes from the same timestamp, so both stay
            // consistent.
            helper.setText(R.id.tv_date, DateUtils.format(time, SimpleDateFormat("MM-dd", Locale.getDefault())))
                    .setText(R.id.tv_week, week)
        }
    }
}
