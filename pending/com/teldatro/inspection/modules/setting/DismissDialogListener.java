package com.teldatro.inspection.modules.setting;

import com.flyco.dialog.a.a;

/**
 * Closes the dialog it was built with whenever the callback fires.
 */
final class DismissDialogListener implements a {
   final com.flyco.dialog.c.a dialog;

   @Override
   public final void a() {
      this.dialog.dismiss();
   }

   DismissDialogListener(com.flyco.dialog.c.a dialog) {
      this.dialog = dialog;
   }
}
