/*
 * Binds each seller item to a row: the logo is loaded with a placeholder, and the name falls back
 * to a fixed label when null. Clicks on the tv_order child are routed to the fragment's item-child
 * listener.
 */
package com.teldatro.inspection.modules.checkCar.fragment

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.SellerEntity.SellerItemEntity
import com.teldatro.inspection.utils.loadImageWithPlaceholder

class CheckCarMapAdapter(resId: Int) :
    BaseQuickAdapter<SellerItemEntity, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: SellerItemEntity) {
        loadImageWithPlaceholder(helper.getView<ImageView>(R.id.iv_image), item.seller_logo ?: "")
        helper.setText(R.id.tv_title, item.seller_name ?: "未知")
            .addOnClickListener(com.teldatro.inspection.R.id.tv_order)
    }
}
