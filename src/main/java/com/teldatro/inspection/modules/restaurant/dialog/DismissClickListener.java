/*
 * Click handler that closes the bottom sheet dialog it was built with; the reservation dialog
 * attaches one to its close icon.
 */
package com.teldatro.inspection.modules.restaurant.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class DismissClickListener implements View.OnClickListener {
    final BottomSheetDialog dialog;

    DismissClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
