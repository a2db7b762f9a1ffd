/*
 * List adapter bound to a caller-supplied layout, whose convert leaves each row view unchanged.
 */
package com.teldatro.inspection.modules.maintain

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsAdapter(layout: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layout) {
    override fun convert(helper: BaseViewHolder, item: Any?) {
    }
}
