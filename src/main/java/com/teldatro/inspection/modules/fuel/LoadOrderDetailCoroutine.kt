/*
 * Fills the fuel order screen from a FuelCreateOrderEntity: seller name and address, the distance
 * from the current position, the money list, the offer rules, the wait-money values and an
 * optional rules dialog. It writes activity fields such as seller, the seller coordinates,
 * waitDay, waitMonth and isLow before it calls refreshDistanceView. It then calls showSuccess on
 * loadService to end the load.
 */
package com.teldatro.inspection.modules.fuel

import android.view.View
import android.widget.TextView
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.makeGone
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.FuelCreateOrderEntity
import java.math.BigDecimal
import java.math.RoundingMode

internal fun FuelCreateOrderActivity.LoadOrderDetailCoroutine(entity: FuelCreateOrderEntity) {
    seller = entity.base
    findViewById<TextView>(R.id.tv_name).text = entity.base?.seller_name ?: "未知商家"
    findViewById<TextView>(R.id.tv_address).text = entity.base?.seller_addres ?: "未知地址"
    // Missing or non-numeric coordinates become null, which skips the distance step below.
    sellerLatitude = entity.base?.latitude?.toDoubleOrNull()
    sellerLongitude = entity.base?.longitude?.toDoubleOrNull()
    val curr = currentLatitude
    val currLong = currentLongitude
    val lat = sellerLatitude
    val lon = sellerLongitude
    if (curr != null && currLong != null && lat != null && lon != null) {
        // Straight-line distance in metres, rounded to a whole number
        val startPoint = LatLng(curr, currLong)
        val shopPoint = LatLng(lat, lon)
        // The Float goes through its string form so BigDecimal can round it, for example 1234.5
        // becomes 1235 under HALF_UP.
        val lineDistance = AMapUtils.calculateLineDistance(startPoint, shopPoint).toString()
        findViewById<TextView>(R.id.tv_distance).text =
            "距您：${BigDecimal(lineDistance).setScale(0, RoundingMode.HALF_UP)}m"
    }
    // A null or empty list leaves the adapter's current data untouched.
    if (!entity.money.isNullOrEmpty())
        adapter.setNewData(entity.money)

    val rulesTitleView = findViewById<TextView>(R.id.tv_rules_title)
    // Both rule views start hidden and become visible only when prefer_rules is non-empty.
    rulesTitleView.makeGone()
    val rulesView = findViewById<TextView>(R.id.tv_rules)
    rulesView.makeGone()
    val preferRules = entity.prefer_rules
    if (!preferRules.isNullOrEmpty()) {
        rulesTitleView.visibility = View.VISIBLE
        rulesView.visibility = View.VISIBLE
        buildString {
            preferRules.forEachIndexed { index, rule ->
                if (rule.isNullOrEmpty()) return@forEachIndexed
                if (index != 0) append("\n")
                append(rule)
            }
        }.let(rulesView::setText)
    }
    entity.wait_money?.run {
        // Missing or unparsable values become -1.0, and a missing is_low becomes true.
        waitDay = day?.toDoubleOrNull() ?: -1.0
        waitMonth = month?.toDoubleOrNull() ?: -1.0
        isLow = is_low ?: true
    }
    // The dialog appears only for a non-empty oil_rules, and its single button's listener
    // dismisses it.
    entity.oil_rules?.takeIf { it.isNotEmpty() }?.apply {
        with(com.flyco.dialog.widget.NormalDialog(this@LoadOrderDetailCoroutine)) {
            content(entity.oil_rules)
            style(1)
            btnNum(1)
            btnTextColor(*intArrayOf(this@LoadOrderDetailCoroutine.getResColor(R.color.colorAccent)))
            btnText(*arrayOf("知道了"))
            titleTextSize(23F)
            showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
            dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
            show()
            setOnBtnClickL(*arrayOf<com.flyco.dialog.listener.OnBtnClickL>(DismissDialogCallback(this)))
        }
    }
    refreshDistanceView()
    loadService.showSuccess()
}
