/*
 * Shared dismiss listener that walks the activity stack kept by AppManager and finishes each
 * activity, so closing a dialog it is attached to ends every open screen.
 */
package com.teldatro.inspection.modules.main;

import android.app.Activity;
import android.content.DialogInterface;

import zenmerix.integrate.manager.AppManager;

import java.util.Iterator;

// Finishes every activity on the stack once the dialog is dismissed.
final class DismissFinishListener implements DialogInterface.OnDismissListener {
    /**
     * The listener holds no state, so one shared instance serves every dialog.
     */
    public static final DismissFinishListener INSTANCE = new DismissFinishListener();

    @Override
    public final void onDismiss(DialogInterface it) {
        Iterator iterator = AppManager.instance.getActivityStack().iterator();

        while (iterator.hasNext()) {
            Activity activity = (Activity) iterator.next();
            activity.finish();
        }

    }
}
