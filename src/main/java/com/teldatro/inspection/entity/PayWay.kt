package com.teldatro.inspection.entity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R

/**
 * The pay-way lists of the pay screens: one row per pay way with its name, the chosen row marked.
 * A tap chooses the row and hands its position to the screen's item click listener.
 */
object PayWay {

    /** Pay ways of an order or a 养车券 purchase (PaymentApi.payTypes). */
    class Adapter : ChoiceAdapter<PayTypesEnity>() {
        override fun nameOf(item: PayTypesEnity?) = item?.pay_name
    }

    /** Third-party pay ways of a mall or fuel order (OilApi.payTypesNew `third`). */
    class FuelAdapterThird : ChoiceAdapter<PayTypesNewEntity.Third>() {
        override fun nameOf(item: PayTypesNewEntity.Third?) = item?.pay_name
    }

    abstract class ChoiceAdapter<T> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_pay_way) {
        private var itemClickListener: ((Int) -> Unit)? = null

        /** Index of the chosen row in data; the first row until a tap or the screen chooses another. */
        var selectedPosition = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        init {
            setOnItemClickListener { _, _, position ->
                selectedPosition = position
                itemClickListener?.invoke(position)
            }
        }

        fun setItemClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        protected abstract fun nameOf(item: T?): String?

        override fun convert(helper: BaseViewHolder, item: T?) {
            helper.setText(R.id.tv_pay_way_name, nameOf(item) ?: "")
                .setVisible(R.id.iv_pay_way_check, helper.layoutPosition - headerLayoutCount == selectedPosition)
        }
    }
}
