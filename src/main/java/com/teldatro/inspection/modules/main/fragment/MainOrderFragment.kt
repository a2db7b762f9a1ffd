/*
 * Hosts the order screen: a tab strip and view pager over seven OrderFragment pages, plus a title
 * popup that sets one order status on every page. initData builds the popup, wires its Adapters
 * list and attaches OrderPagerAdapter to the pager, so it must run before onResume reads
 * view_pager.currentItem. Picking a popup row updates the title text, the adapter's selected row
 * and the orderStatus of all pages together. When a token is stored, lazyLoad asks the server for
 * an order waiting to be shared and shows OrderShareDialog for it.
 */
package com.teldatro.inspection.modules.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeInvisible
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.utils.styled
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.OrderApi2
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.order.OrderFragment
import com.teldatro.inspection.modules.order.OrderShareDialog
import com.teldatro.inspection.entity.TokenPref
import kotlinx.android.synthetic.main.fragment_main_order.*
import kotlinx.android.synthetic.main.title_order_dialog.view.*

@ContentLayout(R.layout.fragment_main_order)
class MainOrderFragment : BaseFragment() {

    // Fixed instances, so the pager, onResume and the popup all reach the same page objects; list
    // order is tab order.
    private val orderFragments = arrayListOf(
        OrderFragment(3, 10),
        OrderFragment(1, 10),
        OrderFragment(8, 10),
        OrderFragment(6, 10),
        OrderFragment(2, 10),
        OrderFragment(9, 10),
        OrderFragment(7, 10)
    )
    private lateinit var adapter: OrderPagerAdapter
    // Created with the four popup rows already loaded; their indexes are the positions handled by
    // the click listener in initData.
    private val titleAdapter = Adapters().also {
        it.setNewData(arrayListOf("\u5168\u90e8\u7c7b\u578b", "\u5f85\u652f\u4ed8", "\u670d\u52a1\u4e2d", "\u5f85\u8bc4\u4ef7"))
    }

    override fun lazyLoad() {
        // With no stored token, or an empty one, no request is made.
        if (!TokenPref.getValue().isNullOrEmpty())
            launchWithLifecycle {
                OrderApi2.instance.getWaitShareOrder()
                    .request({ res, _ ->
                        res?.let {
                            // A response without an order_id shows nothing, and the failure
                            // callback is empty, so errors are dropped silently.
                            if (!it.order_id.isNullOrEmpty()) {
                                OrderShareDialog().apply {
                                    arguments = Bundle().apply {
                                        putString("order_id", it.order_id!!)
                                        putString("is_cdz", it.is_cdz)
                                        putString("money1", it.money1)
                                        putString("money2", it.money2)
                                    }
                                }.show(childFragmentManager, "\u8ba2\u5355\u5206\u4eab")
                            }
                        }
                    }, {})
            }
    }

    // Returns the same adapter instance that initData attaches to the popup list.
    fun getTitleAdapter() = titleAdapter

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.let { setStatusBarLightMode(it, true) }
        // Calls onVisible only on a page already initialised; indexing by currentItem relies on
        // the pager adapter set in initData.
        if (orderFragments[view_pager.currentItem].isInitializedState())
            orderFragments[view_pager.currentItem].onVisible()
    }

    override fun initData(bundle: Bundle?) {
        title_bar.setTitle("\u8ba2\u5355")

        val dialog = LayoutInflater.from(context).inflate(R.layout.title_order_dialog, null)
        // Focusable popup sized to its content; its item click and dismiss listeners are set
        // inside apply so they can call dismiss on this window.
        val popupWindow = PopupWindow(dialog, WRAP_CONTENT, WRAP_CONTENT, true).apply {
            dialog.rv_order_dialog.layoutManager = LinearLayoutManager(context)
            titleAdapter.setOnItemClickListener { _, _, position ->
                dismiss()
                tv_order_title.text = titleAdapter.data[position]
                titleAdapter.setSelectedPosition(position)
                titleAdapter.notifyDataSetChanged()
                // Each row index maps to one status for every page: 0 sets 10, 1 sets 1, 2 sets 2,
                // 3 sets 3; any other index changes nothing.
                when (position) {
                    0, 1, 2, 3 -> {
                        orderFragments.forEach {
                            when (position) {
                                0 -> {
                                    it.orderStatus = 10
                                }
                                1 -> {
                                    it.orderStatus = 1
                                }
                                2 -> {
                                    it.orderStatus = 2
                                }
                                3 -> {
                                    it.orderStatus = 3
                                }
                            }
                        }
                    }
                }
            }
            dialog.rv_order_dialog.adapter = titleAdapter
            isTouchable = true
            // Restores full window alpha, undoing the 0.5 dimming applied when the popup opens.
            setOnDismissListener {
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        }
        tv_order_title.setOnClickListener {
            // Shows the popup 200 pixels left of the title's left edge, then dims the whole window
            // until the popup is dismissed.
            popupWindow.showAsDropDown(tv_order_title, -200, 0)
            val lp = activity!!.window.attributes
            lp.alpha = 0.5f
            activity!!.window.attributes = lp
        }


        adapter = OrderPagerAdapter(childFragmentManager, orderFragments)
        view_pager.adapter = adapter
        // With seven pages this is 6, so every created page is kept rather than destroyed when it
        // leaves the screen.
        view_pager.offscreenPageLimit = orderFragments.size - 1
        tab_layout.setupWithViewPager(view_pager)


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Adapters : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_title_dialog) {

        private var selectedPosition = 0

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_order_title, item)
            // Subtracting header rows turns the layout position into the data index stored by
            // setSelectedPosition. The selected row shows the icon in full size with the textVital
            // color; the other rows hide it and use 0.9 size with textGray.
            if (selectedPosition == helper.layoutPosition - headerLayoutCount) {
                helper.getView<ImageView>(R.id.iv_order_title).makeVisible()
                helper.getView<TextView>(R.id.tv_order_title).setSpannedText(
                    styled(item!!) {
                        relativeSize(1f)
                        color(getResColor(mContext, R.color.textVital))
                    }
                )
            } else {
                helper.getView<ImageView>(R.id.iv_order_title).makeInvisible()
                helper.getView<TextView>(R.id.tv_order_title).setSpannedText(
                    styled(item!!) {
                        relativeSize(0.9f)
                        color(getResColor(mContext, R.color.textGray))
                    }
                )
            }
        }

    }

    private class OrderPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<OrderFragment>) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Returns the stored instance rather than building a new one, so the pager pages are the
         * orderFragments entries.
         */
        override fun getItem(position: Int): OrderFragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): String {
            // Each tab title comes from its page's getTitle2, converted to a String.
            return fragments[position].getTitle2().toString()
        }
    }

}
