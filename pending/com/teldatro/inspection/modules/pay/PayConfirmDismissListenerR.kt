package com.teldatro.inspection.modules.pay

class PayConfirmDismissListenerR(
  private val dialog: com.flyco.dialog.c.a
) : com.flyco.dialog.a.a {
  /**
   * Dismisses the dialog passed to the constructor each time a() runs.
   */
  override fun a() {
    dialog.dismiss()
  }
}
