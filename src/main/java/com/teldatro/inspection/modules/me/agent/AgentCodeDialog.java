/*
 * Shows a code image in a full-width, centred dialog without a title. onCreateDialog builds and
 * sizes the window, then calls setupViews once the content is set. Tapping the outer content
 * layout or the second image view closes the dialog. The card in between gets a no-op listener so
 * taps inside it do not reach the outer layout. The image comes from the "code" string in the
 * fragment arguments.
 */
package com.teldatro.inspection.modules.me.agent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import zenmerix.integrate.R;

import com.teldatro.inspection.utils.ImageLoaderKt;

import java.util.HashMap;

public final class AgentCodeDialog  extends DialogFragment {
   private HashMap viewCache;

   private final void setupViews(Dialog dialog) {
      ((FrameLayout)dialog.findViewById(R.id.content_layout)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            AgentCodeDialog.this.dismiss();
         }
      });
      ((CardView)dialog.findViewById(2131296618)).setOnClickListener(EmptyClickListener.instance);
      ((AppCompatImageView)dialog.findViewById(2131296898)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            AgentCodeDialog.this.dismiss();
         }
      });
      if (this.getArguments() != null) {
         AppCompatImageView ivCode = (AppCompatImageView)dialog.findViewById(com.teldatro.inspection.R.id.iv_code);
         Bundle arguments = this.getArguments();
         if (arguments == null) {
            throw new NullPointerException();
         }

         // A missing "code" argument becomes an empty string before it is passed to loadImage.
         String code = arguments.getString("code");
         if (code == null) {
            code = "";
         }

         ImageLoaderKt.loadImage(ivCode, code);
      }

   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Context context = this.getContext();
      if (context == null) {
         throw new NullPointerException();
      }

      Dialog dialog = new Dialog(context, com.teldatro.inspection.R.style.BottomDialog);
      // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, which
      // is why this call comes first.
      dialog.requestWindowFeature(1);
      dialog.setContentView(com.teldatro.inspection.R.layout.dialog_agent_code);
      Window window = dialog.getWindow();
      if (window == null) {
         throw new NullPointerException();
      }

      window.setWindowAnimations(com.teldatro.inspection.R.style.AnimBottom);
      // A fully transparent background means only the layout's own shapes are drawn.
      window.setBackgroundDrawable(new ColorDrawable(0));
      WindowManager.LayoutParams attr = window.getAttributes();
      // -1 is MATCH_PARENT, which makes the window full width, and gravity 17 is Gravity.CENTER.
      attr.width = -1;
      attr.gravity = 17;
      window.setAttributes(attr);
      // setupViews runs after setContentView because it looks up views inside the dialog's
      // content.
      this.setupViews(dialog);
      return dialog;
   }

   public void clearCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearCache();
   }
}
