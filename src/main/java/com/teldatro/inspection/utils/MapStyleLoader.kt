package com.teldatro.inspection.utils

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CustomMapStyleOptions

/**
 * Applies the app's custom map style (assets map_style.data and map_style_extra.data) to a map.
 * Without those assets the map keeps AMap's default style.
 */
object MapStyleLoader {

    fun loadMapStyle(aMap: AMap, context: Context) {
        val style = readAsset(context, "map_style.data") ?: return
        val options = CustomMapStyleOptions().setEnable(true).setStyleData(style)
        readAsset(context, "map_style_extra.data")?.let { options.setStyleExtraData(it) }
        aMap.setCustomMapStyle(options)
    }

    private fun readAsset(context: Context, name: String): ByteArray? =
        try {
            context.assets.open(name).use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
}
