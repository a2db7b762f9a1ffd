/*
 * Binds hot-activity cards. Each card's width is set from the screen width. Its title, notes and
 * icon come from the HotActivity and are empty when the activity is null.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.getResDimenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R.id.iv_image
import com.teldatro.inspection.R.id.tv_title
import com.teldatro.inspection.R
import com.teldatro.inspection.R.id.btn_go
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.utils.loadImageWithPlaceholder

class HotActivityAdapter(
    layoutResId: Int
) : BaseQuickAdapter<HomeEntity.HotActivity, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, activity: HomeEntity.HotActivity?) {
        // Width is the screen width in pixels minus the d84 dimension. For example, on a 1080 px
        // screen where d84 resolves to 252 px, each card is 828 px wide.
        helper.itemView.layoutParams.width =
            AppManager.instance.application.resources.displayMetrics.widthPixels - mContext.getResDimenSize(R.dimen.d84)
        // The go button is shown only for a non-null activity. addOnClickListener routes its taps
        // to the adapter's item-child click listener.
        helper.setGone(btn_go, activity != null).addOnClickListener(btn_go)
            .setText(tv_title, activity?.activity_title ?: "")
            .setText(R.id.tv_description, activity?.activity_notes ?: "")

        loadImageWithPlaceholder(helper.getView(iv_image), activity?.activity_icon_full ?: "")
    }
}
