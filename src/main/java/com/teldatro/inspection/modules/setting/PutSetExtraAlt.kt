/*
 * Sets the Intent's "type" extra to "set", matching putSetExtra.
 */
package com.teldatro.inspection.modules.setting

import android.content.Intent

internal val putSetExtraAlt: (Intent) -> Unit = {
  it.putExtra("type", "set")
}
