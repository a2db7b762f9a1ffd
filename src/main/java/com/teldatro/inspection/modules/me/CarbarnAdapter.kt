/*
 * Binds each CarbarnEntity to an item_carbarn row, with fallbacks for null fields. It registers
 * child clicks on the three row controls, which the activity tells apart by view id.
 */
package com.teldatro.inspection.modules.me

import android.widget.ImageView
import zenmerix.integrate.utils.isDebuggable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.CarbarnEntity
import com.teldatro.inspection.utils.loadImageWithPlaceholder

class CarbarnAdapter constructor(
    layoutResId: Int
) : BaseQuickAdapter<CarbarnEntity, BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder, item: CarbarnEntity?) {
        helper.addOnClickListener(R.id.btn_update)
            .addOnClickListener(R.id.btn_delete)
            .addOnClickListener(R.id.radio_default)
            .setText(R.id.txt_car_number, item?.vehicle_sn?:"未知车牌号")
            .setText(R.id.txt_car_name, item?.brand_name?:"")
            .setChecked(R.id.radio_default, (item?.is_default ?: 0) == 1)
            .setText(R.id.radio_default, if (item?.is_default == 1) "已设为默认" else "设为默认")
            .setGone(R.id.btn_delete, isDebuggable())
        // A missing cover image is passed as an empty string, with a colour resource as the
        // placeholder.
        helper.getView<ImageView>(R.id.iv_image).loadImageWithPlaceholder(item?.cover_img?:""
            , R.color.colorDividerDark)
    }
}
