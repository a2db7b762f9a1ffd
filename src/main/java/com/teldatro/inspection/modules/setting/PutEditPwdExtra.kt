/*
 * Writes "editpws" into an Intent's "type" extra for the receiving screen.
 */
package com.teldatro.inspection.modules.setting

import android.content.Intent

internal val putEditPwdExtra: (Intent) -> Unit = {
  it.putExtra("type", "editpws")
}
