/*
 * Shared single click listener that does nothing, so a view consumes taps without reacting to
 * them.
 */
package com.teldatro.inspection.modules.me.agent;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener{
   public static final EmptyClickListener instance = new EmptyClickListener();

   public final void onClick(View it) {
   }
}
