/*
 * Binds recommended-seller rows. Each row gets a category label and a background, both derived
 * from seller_type, plus the price, unit and seller name. Category names come from
 * ServiceCategories, whose id list and name list are matched by index. A null recommend gives an
 * empty title, the accent-color background and empty price and name.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.R.id.tv_name
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.R.id.child_view
import com.teldatro.inspection.R.id.tv_price
import com.teldatro.inspection.R.id.tv_unit
import com.teldatro.inspection.R.id.ut_title
import com.teldatro.inspection.R.mipmap.bg_home_recommend_checkcar
import com.teldatro.inspection.R.mipmap.bg_home_recommend_finefood
import com.teldatro.inspection.R.mipmap.bg_home_recommend_fuel
import com.teldatro.inspection.R.mipmap.bg_home_recommend_maintain
import com.teldatro.inspection.R.mipmap.bg_home_recommend_wash
import com.teldatro.inspection.ServiceCategories
import com.teldatro.inspection.entity.HomeEntity

class RecommendAdapter(
    layoutResId: Int
) : BaseQuickAdapter<HomeEntity.Recommend, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, recommend: HomeEntity.Recommend?) {

        // Seller types missing from the known list fall back to a generic label
        val typeName = recommend?.seller_type?.let {
            try {
                // indexOf returns -1 for an id that is not in the list, so the lookup throws and
                // the catch supplies the fallback. For example, type 99 gives "未知：", while a null
                // seller_type skips this block and gives "".
                ServiceCategories.getNames()[ServiceCategories.getIds().indexOf(it)]
            } catch (e: Exception) {
                "未知"
            } + "："
        } ?: ""

        // Only types 1, 2, 3, 6 and 8 have artwork. Any other type, or a null recommend, gets the
        // colorAccent color resource as its background.
        val bgResource = when (recommend?.seller_type) {
            1 -> bg_home_recommend_checkcar
            2 -> bg_home_recommend_maintain
            3 -> bg_home_recommend_fuel
            6 -> bg_home_recommend_wash
            8 -> bg_home_recommend_finefood
            else -> R.color.colorAccent
        }
        // unit_text is passed through as it is, possibly null, while price and seller name default
        // to empty strings. tv_name is an id taken from the integrate library's R.
        helper.setText(ut_title, typeName).setText(tv_price, recommend?.price_text ?: "")
            .setText(tv_unit, recommend?.unit_text).setText(tv_name, recommend?.seller_name ?: "")
            .setBackgroundRes(child_view, bgResource)
    }
}
