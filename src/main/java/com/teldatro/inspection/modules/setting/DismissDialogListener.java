/*
 * Button click handler that closes the NormalDialog given to its constructor, used for
 * AddBrakCarActivity's one-button info dialog.
 */
package com.teldatro.inspection.modules.setting;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

final class DismissDialogListener implements OnBtnClickL {
   final NormalDialog dialog;

   @Override
   public final void onBtnClick() {
      this.dialog.dismiss();
   }

   DismissDialogListener(NormalDialog dialog) {
      this.dialog = dialog;
   }
}
