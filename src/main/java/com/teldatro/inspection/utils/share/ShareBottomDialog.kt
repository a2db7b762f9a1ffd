/*
 * Shows a bottom sheet with a four-column grid of share targets and hands the tapped item to a
 * caller-supplied listener. Items and listener are read while onCreateDialog builds the
 * RecyclerView, header and adapter data, so the caller sets them before the dialog is created.
 * When no items were given, four built-in targets are shown. The header centers a "分享到" label over
 * a 120dp divider line, and the label's content-colored background covers the middle of the line.
 */
package com.teldatro.inspection.utils.share

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResDimenOffset
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.teldatro.inspection.R

class ShareBottomDialog : BottomSheetDialogFragment() {

    private val adapter = ShareAdapter()
    /**
     * Null or empty means the built-in defaults are shown. It is read only in
     * populateDefaultItems.
     */
    private var items: ArrayList<ShareItem>? = null
    private lateinit var recyclerView: RecyclerView

    fun setItems(items: ArrayList<ShareItem>?) {
        this@ShareBottomDialog.items = items
    }

    private var listener: ((ShareItem) -> Unit)? = null
    fun setListener(listener: ((ShareItem) -> Unit)) {
        this@ShareBottomDialog.listener = listener
    }

    /**
     * Replaces the adapter data with the caller's list or, when that is null or empty, a new list
     * of four default targets.
     */
    private fun populateDefaultItems() {
        if (items.isNullOrEmpty()) {
            ArrayList<ShareItem>().apply {
                add(ShareItem(R.drawable.ic_share_wechat, "微信好友"))
                add(ShareItem(R.drawable.ic_share_moments, "朋友圈"))
                add(ShareItem(R.drawable.ic_share_qq, "QQ"))
                add(ShareItem(R.drawable.ic_share_qzone, "QQ空间"))
            }.also(adapter::setNewData)
        } else adapter.setNewData(items)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the top activity when the fragment has no context, so the views can still
        // be built.
        val ctx = context ?: AppManager.instance.activityTop
        val dialog = BottomSheetDialog(ctx)
        recyclerView = RecyclerView(ctx).apply {
            setBackgroundColor(AppManager.instance.application.getResColor(R.color.colorContent))
            setPadding(16f.dpToPx, 16f.dpToPx, 16f.dpToPx, 24f.dpToPx)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the grid takes full width and its
            // height follows its content.
            layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
            // A span count of 4 puts four targets in each row.
            layoutManager = GridLayoutManager(ctx, 4)
            this.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            this.adapter = this@ShareBottomDialog.adapter
        }

        val header = FrameLayout(ctx).apply {
            View(context ?: AppManager.instance.activityTop).apply {
                setBackgroundResource(R.color.colorDividerDark)
                layoutParams = FrameLayout.LayoutParams(
                    120f.dpToPx,
                    AppManager.instance.application.getResDimenOffset(R.dimen.dividerSmall)
                ).also {
                    it.gravity = Gravity.CENTER
                }
            }.let(::addView)
            TextView(context ?: AppManager.instance.activityTop).apply {
                text = "分享到"
                setPadding(8f.dpToPx, 8f.dpToPx, 8f.dpToPx, 8f.dpToPx)
                setTextColor(AppManager.instance.application.getResColor(R.color.textVital))
                setBackgroundResource(R.color.colorContent)
                layoutParams = FrameLayout.LayoutParams(-2, -2).also {
                    it.gravity = Gravity.CENTER
                }
            }.let(::addView)
            // Full width with a 16dp bottom margin that separates the header from the grid.
            layoutParams = LinearLayout.LayoutParams(-1, -2).also {
                it.bottomMargin = 16f.dpToPx
            }
        }
        adapter.addHeaderView(header)

        // The tapped ShareItem is taken from adapter.data by position. Nothing happens when no
        // listener was set.
        adapter.setOnItemClickListener { _, _, position ->
            listener?.invoke(adapter.data[position])
        }

        populateDefaultItems()

        dialog.setContentView(recyclerView)
        return dialog
    }

    /**
     * Binds each item's drawable id and name into the item_share layout.
     */
    private class ShareAdapter : BaseQuickAdapter<ShareItem, BaseViewHolder>(R.layout.item_share) {
        override fun convert(helper: BaseViewHolder, item: ShareItem) {
            helper.setImageResource(R.id.iv_image, item.img)
                .setText(R.id.tv_content, item.name)
        }
    }

    @Keep
    data class ShareItem(val img: Int, val name: String)

    private var dismissCallback: (() -> Unit)? = null

    /**
     * The optional callback runs only after the base class has handled the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

}
