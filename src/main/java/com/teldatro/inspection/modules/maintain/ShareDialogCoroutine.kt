package com.teldatro.inspection.modules.maintain

/**
 * What the "立即下单" button of the share dialog needs to place the order: the screen, the pack
 * and its two prices.
 */
internal class ShareDialogCoroutine(
    val activity: MaintainGoodsDetailActivity,
    val packId: Int?,
    val salesPrice: Double,
    val preferen: Double
)
