/*
 * Holds class fields as a PickerView item, and the picker shows class_name as each item's text.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep
import top.defaults.view.PickerView

@Keep
data class CarClassEntity(
    val check_rule: String?,
    val class_desc: String?,
    val calss_icon: String?,
    val calss_icons: List<String>?,
    val class_id: Int? = -1,
    val class_name: String?,
    val enabled: Int?,
    val show_xh: Int?
) : PickerView.PickerItem {
    /**
     * Returns class_name unchanged, so a null name gives the picker null text.
     */
    override fun getText(): String? {
        return class_name
    }
}
