/*
 * Writes "pattern" into the Intent's "type" extra for the receiving screen.
 */
package com.teldatro.inspection.modules.setting

import android.content.Intent

internal val putPatternExtra: (Intent) -> Unit = {
  it.putExtra("type", "pattern")
}
