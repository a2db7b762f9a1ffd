package com.teldatro.inspection.modules.setting

import com.flyco.dialog.a.a

/**
 * Dismisses the held dialog each time a() is invoked on it.
 */
internal class DismissDialogOnClick(private val dialog: com.flyco.dialog.c.a) : a {
  override fun a() {
    dialog.dismiss()
  }
}
