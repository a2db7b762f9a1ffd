/*
 * Empty-state binder for a loading view: it puts the empty-comment image into iv_image and hides
 * btn_refresh, and is shared through its single INSTANCE field.
 */
package com.teldatro.inspection.modules.restaurant;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import zenmerix.integrate.loadUtil.LoadViewBinder;
import zenmerix.integrate.utils.ViewUtilsKt;

import com.teldatro.inspection.R;

final class CommentEmptyViewBinder implements LoadViewBinder {
   public static final CommentEmptyViewBinder INSTANCE = new CommentEmptyViewBinder();

   @Override
   public final void bind(Context context, View view) {
      ((ImageView)view.findViewById(R.id.iv_image)).setImageResource(R.drawable.ic_state_empty_comment);
      view = view.findViewById(R.id.btn_refresh);
      ViewUtilsKt.makeGone(view);
   }
}
