/*
 * A bottom sheet where the user picks a party size, at most one desk or room, and a note, then
 * confirms through a callback. onCreateDialog inflates the layout and wires three horizontal
 * lists. It restores earlier choices from the fragment arguments and installs click rules that
 * keep desk and room from both being picked by a click. Each desk or room change rebuilds the
 * party-size list from calculatePeopleCount, which reads the chosen item's capacity. behavior is
 * assigned at the end of onCreateDialog and used in onStart, so that order must hold.
 */
package com.teldatro.inspection.modules.restaurant.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.showErrorToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.ZhbjListEntity

class RestaurantCreateOrderDialog : BottomSheetDialogFragment() {

    private lateinit var contentView: View
    private lateinit var behavior: BottomSheetBehavior<View>
    private val sellerId by lazy { arguments!!.getInt("seller_id") }
    /**
     * Read on first use in onCreateDialog; the non-null cast throws if the arguments lack a
     * serializable entry under "data".
     */
    private val entity by lazy { arguments!!.getSerializable("data") as ZhbjListEntity }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Receives the chosen party size, the desk or null, the room or null, and the notes text; only
     * the confirm button invokes it, and only when the party size is positive.
     */
    private var callback: ((people: Int, desk: ZhbjListEntity.Desk?, room: ZhbjListEntity.Room?, notes: String) -> Unit)? =
        null

    fun setCallback(callback: ((people: Int, desk: ZhbjListEntity.Desk?, room: ZhbjListEntity.Room?, notes: String) -> Unit)?) {
        this.callback = callback
    }

    override fun onStart() {
        super.onStart()
        // behavior is lateinit and is set at the end of onCreateDialog, which runs before onStart;
        // forcing STATE_EXPANDED opens the whole sheet instead of stopping at peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Keeps the inherited selectedPosition valid when the list is replaced after a desk or room
     * change. A null or empty list clears it to -1. A shorter list clamps it to the last item:
     * with 8 people selected (index 7), a desk holding 4 gives a 4-item list and the selection
     * becomes 4 people (index 3).
     */
    private val peopleAdapter = object : ReserveDetailsDialog.PeopleAdapter() {
        override fun setNewData(list: List<Int>?) {
            if (list.isNullOrEmpty()) {
                selectedPosition = -1
            } else if (selectedPosition >= list.size) {
                selectedPosition = list.size - 1
            }
            super.setNewData(list)
        }
    }
    private val deskAdapter = DeskAdapter()
    private val roomAdapter = RoomAdapter()

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val sheet =
            BottomSheetDialog(context!!)
        // Inflated with a null root because the sheet supplies the parent later in setContentView.
        contentView = LayoutInflater.from(sheet.context)
            .inflate(R.layout.dialog_restaurant_create_order, null)
        val numberRecycler = contentView.findViewById<RecyclerView>(R.id.rv_dialog_num)
        numberRecycler.layoutManager =
            LinearLayoutManager(sheet.context, RecyclerView.HORIZONTAL, false)
        contentView.findViewById<RecyclerView>(R.id.rv_dialog_num)
            .adapter = peopleAdapter
        val deskRecycler = contentView.findViewById<RecyclerView>(R.id.rv_dialog_table)
        deskRecycler.layoutManager =
            LinearLayoutManager(sheet.context, RecyclerView.HORIZONTAL, false)
        contentView.findViewById<RecyclerView>(R.id.rv_dialog_table)
            .adapter = deskAdapter
        val roomRecycler = contentView.findViewById<RecyclerView>(R.id.rv_dialog_rooms)
        roomRecycler.layoutManager =
            LinearLayoutManager(sheet.context, RecyclerView.HORIZONTAL, false)
        contentView.findViewById<RecyclerView>(R.id.rv_dialog_rooms)
            .adapter = roomAdapter
        // Each list gets an 8dp-wide, 1px-high spacer header and footer as end padding. The header
        // shifts row positions, which is why convert subtracts headerLayoutCount.
        peopleAdapter.addHeaderView(View(sheet.context).apply {
            layoutParams = LinearLayout.LayoutParams(8f.dpToPx(), 1)
        }, 0, LinearLayout.HORIZONTAL)
        peopleAdapter.addFooterView(View(sheet.context).apply {
            layoutParams = LinearLayout.LayoutParams(8f.dpToPx(), 1)
        }, 0, LinearLayout.HORIZONTAL)
        deskAdapter.addHeaderView(View(sheet.context).apply {
            layoutParams = LinearLayout.LayoutParams(8f.dpToPx(), 1)
        }, 0, LinearLayout.HORIZONTAL)
        deskAdapter.addFooterView(View(sheet.context).apply {
            layoutParams = LinearLayout.LayoutParams(8f.dpToPx(), 1)
        }, 0, LinearLayout.HORIZONTAL)
        roomAdapter.addHeaderView(View(sheet.context).apply {
            layoutParams = LinearLayout.LayoutParams(8f.dpToPx(), 1)
        }, 0, LinearLayout.HORIZONTAL)
        roomAdapter.addFooterView(View(sheet.context).apply {
            layoutParams = LinearLayout.LayoutParams(8f.dpToPx(), 1)
        }, 0, LinearLayout.HORIZONTAL)
        // 设置初始桌号和包间
        deskAdapter.setNewData(entity.desk_list)
        if (!arguments?.getString("deskId").isNullOrEmpty()) {
            deskAdapter.data.forEachIndexed { index, desk ->
                if (desk.desk_id == arguments?.getString("deskId")) {
                    deskAdapter.selectedPosition = index
                    contentView.findViewById<RecyclerView>(R.id.rv_dialog_table)
                        .scrollToPosition(index)
                }
            }
        }

        // The same preselection for rooms. If both ids are passed, desk and room can both start
        // selected, and calculatePeopleCount then uses the desk.
        roomAdapter.setNewData(entity.room_list)
        if (!arguments?.getString("roomId").isNullOrEmpty()) {
            roomAdapter.data.forEachIndexed { index, room ->
                if (room.room_id == arguments?.getString("roomId")) {
                    roomAdapter.selectedPosition = index
                    contentView.findViewById<RecyclerView>(R.id.rv_dialog_rooms)
                        .scrollToPosition(index)
                }
            }
        }

        // Must run after the desk and room preselection, because the count depends on them. A desk
        // with people "6" gives [1..6], no selection gives [1..10], and a non-numeric capacity
        // gives -1, so 1..-1 is empty.
        val count = calculatePeopleCount()
        val list = ArrayList<Int>()
        for (i in 1..count) {
            list.add(i)
        }
        peopleAdapter.setNewData(list)
        // Restores the "people" argument. The -1 default never matches because list values start
        // at 1, and a saved size above the current capacity leaves nothing selected.
        peopleAdapter.data.forEachIndexed { index, i ->
            if (i == arguments?.getInt("people", -1)) {
                peopleAdapter.selectedPosition = index
            }
        }

        // 就餐人数
        peopleAdapter.setOnItemClickListener { adapter, view, position ->
            peopleAdapter.selectedPosition = position
        }
        // 桌号

        deskAdapter.setOnItemClickListener { adapter, view, position ->
            if (deskAdapter.selectedPosition == position) {
                roomAdapter.selectPosition(-1)
                deskAdapter.selectPosition(-1)
                peopleAdapter.setNewData((1..calculatePeopleCount()).toList())
            } else if (deskAdapter.data[position].enabled == "0") {
                roomAdapter.selectPosition(-1)
                deskAdapter.selectPosition(position)
                val peopleCount = calculatePeopleCount()
                val peopleList = ArrayList<Int>()
                for (i in 1..peopleCount) {
                    peopleList.add(i)
                }
                peopleAdapter.setNewData(peopleList)
            }
        }
        // 包间
        roomAdapter.setOnItemClickListener { adapter, view, position ->
            if (roomAdapter.selectedPosition == position) {
                deskAdapter.selectPosition(-1)
                roomAdapter.selectPosition(-1)
                peopleAdapter.setNewData((1..calculatePeopleCount()).toList())
            } else if (roomAdapter.data[position].enabled == "0") {
                deskAdapter.selectPosition(-1)
                roomAdapter.selectPosition(position)
                val peopleCount = calculatePeopleCount()
                val peopleList = ArrayList<Int>()
                for (i in 1..peopleCount) {
                    peopleList.add(i)
                }
                peopleAdapter.setNewData(peopleList)
            }
        }
        // Prefills the notes field from the "notes" argument.
        contentView.findViewById<AppCompatEditText>(R.id.edit_dialog_notes).setText(arguments?.getString("notes"))
        contentView.findViewById<AppCompatImageView>(R.id.iv_close)
            .setOnClickListener { sheet.dismiss() }
        contentView.findViewById<TextView>(R.id.tv_dialog_queding).setOnClickListener {
            // A selection outside the data range, including -1 after an empty list, counts as 0
            // people so confirm is blocked below.
            val people = if (peopleAdapter.selectedPosition in peopleAdapter.data.indices) {
                peopleAdapter.data[peopleAdapter.selectedPosition]
            } else {
                0
            }
            // Desk and room indices are only checked against -1; the click rules set them only to
            // -1 or to a tapped position.
            val desk = if (deskAdapter.selectedPosition != -1) {
                deskAdapter.data[deskAdapter.selectedPosition]
            } else {
                null
            }
            val room = if (roomAdapter.selectedPosition != -1) {
                roomAdapter.data[roomAdapter.selectedPosition]
            } else {
                null
            }

            // Without a party size the sheet stays open with an error toast. Otherwise the
            // callback runs with the typed notes before the sheet is dismissed.
            if (people <= 0) {
                showErrorToast("请选择就餐人数")
            } else {
                callback?.run {
                    invoke(
                        people,
                        desk,
                        room,
                        contentView.findViewById<AppCompatEditText>(R.id.edit_dialog_notes).text.toString()
                    )
                }

                sheet.dismiss()
            }
        }

        sheet.setContentView(contentView)
        // The parent exists only after setContentView has placed contentView in the sheet's
        // container. BottomSheetBehavior.from requires a view whose layout params carry a
        // BottomSheetBehavior, so these lines must follow setContentView.
        val bottomSheet = contentView.parent as View

        behavior = BottomSheetBehavior.from(bottomSheet)
        return sheet
    }

    // 清理方法
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * A selected desk's capacity takes precedence over a room's. A null or non-numeric people
     * value returns -1, which yields an empty size list. With nothing selected it returns 10.
     */
    private fun calculatePeopleCount(): Int {
        return when {
            deskAdapter.selectedPosition != -1 -> {
                deskAdapter.data[deskAdapter.selectedPosition].people?.toIntOrNull() ?: -1
            }

            roomAdapter.selectedPosition != -1 -> {
                roomAdapter.data[roomAdapter.selectedPosition].people?.toIntOrNull() ?: -1
            }

            else -> {
                10
            }
        }
    }

    /**
     * Draws desks with the chosen one highlighted. selectedPosition is a data index, where -1
     * means none.
     */
    private inner class DeskAdapter : BaseQuickAdapter<ZhbjListEntity.Desk, BaseViewHolder>(
        R.layout.text_view
    ) {
        var selectedPosition: Int = -1

        // Changes the selection and redraws the list
        fun selectPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }

        override fun setNewData(list: List<ZhbjListEntity.Desk>?) {
            super.setNewData(list)
        }

        override fun convert(helper: BaseViewHolder, item: ZhbjListEntity.Desk?) {
            // Label is the floor text, when non-empty, followed by desk_no, falling back to a
            // fixed text when desk_no is null; for example floor "2F" with desk_no "08" shows
            // "2F08".
            val desk = "${if (!item?.floor.isNullOrEmpty()) item?.floor else ""}${item?.desk_no ?: "未知"}"
            helper.setText(
                R.id.text_view,
                desk
            )
            // layoutPosition counts the spacer header, so subtracting headerLayoutCount gives the
            // data index: with one header, row 3 is desk index 2. Selected items get the accent
            // fill, items with enabled "0" get textVital, and all others get textGray.
            if (selectedPosition == helper.layoutPosition - headerLayoutCount) {
                helper.getView<TextView>(R.id.text_view)
                    .setBackgroundResource(R.drawable.button_fill_corners100_accent)
                helper.getView<TextView>(R.id.text_view).setTextColor(mContext.getResColor(R.color.white))
            } else if (item?.enabled == "0") {
                helper.getView<TextView>(R.id.text_view).background = null
                helper.getView<TextView>(R.id.text_view).setTextColor(mContext.getResColor(R.color.textVital))
            } else {
                helper.getView<TextView>(R.id.text_view).background = null
                helper.getView<TextView>(R.id.text_view).setTextColor(mContext.getResColor(R.color.textGray))
            }
        }
    }

    /**
     * Same selection and drawing rules as DeskAdapter, labelled by room_name or the fallback text.
     */
    private inner class RoomAdapter : BaseQuickAdapter<ZhbjListEntity.Room, BaseViewHolder>(
        R.layout.text_view
    ) {

        var selectedPosition: Int = -1

        // Changes the selection and redraws the list
        fun selectPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }

        override fun setNewData(list: List<ZhbjListEntity.Room>?) {
            super.setNewData(list)
        }

        override fun convert(helper: BaseViewHolder, item: ZhbjListEntity.Room?) {

            helper.setText(
                R.id.text_view,
                item?.room_name ?: "未知"
            )

            if (selectedPosition == helper.layoutPosition - headerLayoutCount) {
                helper.getView<TextView>(R.id.text_view)
                    .setBackgroundResource(R.drawable.button_fill_corners100_accent)
                helper.getView<TextView>(R.id.text_view).setTextColor(mContext.getResColor(R.color.white))
            } else if (item?.enabled == "0") {
                helper.getView<TextView>(R.id.text_view).background = null
                helper.getView<TextView>(R.id.text_view).setTextColor(mContext.getResColor(R.color.textVital))
            } else {
                helper.getView<TextView>(R.id.text_view).background = null
                helper.getView<TextView>(R.id.text_view).setTextColor(mContext.getResColor(R.color.textGray))
            }
        }
    }
}
