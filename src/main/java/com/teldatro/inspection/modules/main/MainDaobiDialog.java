/*
 * Full-width, centered dialog with a bottom slide animation that shows the "text" argument
 * rendered as HTML. Its button just dismisses it. onCreateDialog sets up the window, then
 * bindContent fills the text and wires the button.
 */
package com.teldatro.inspection.modules.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.teldatro.inspection.R;

import java.util.HashMap;

public final class MainDaobiDialog extends DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = this.getContext();
        // Fails fast when the fragment is not attached to a context.
        if (context == null) {
            throw new NullPointerException();
        } else {
            final Dialog dialog = new Dialog(context, R.style.BottomDialog);
            // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.main_daobi_dialog);
            // Touches outside don't close it, but it stays cancelable, so the back key still
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window == null) {
                throw new NullPointerException();
            } else {
                window.setWindowAnimations(R.style.AnimBottom);
                // Color 0 is fully transparent, letting the layout's own background and corners
                // show.
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                // -1 is MATCH_PARENT and gravity 17 is Gravity.CENTER, giving a full-width dialog
                // centered on screen.
                localLayoutParams.width = -1;
                localLayoutParams.gravity = 17;
                window.setAttributes(localLayoutParams);
                // Content is bound only after the window is configured, on the same dialog that is
                // returned.
                this.bindContent(dialog);
                return dialog;
            }
        }
    }

    // Shows the "text" argument as HTML, or closes the dialog when it is missing.
    private final void bindContent(Dialog dialog) {
        TextView textView = (TextView) dialog.findViewById(2131298201);
        Bundle arguments = this.getArguments();
        String text = arguments != null ? arguments.getString("text") : null;
        if (text != null) {
            textView.setText(Html.fromHtml(text));
        } else {
            this.dismiss();
        }

        ((TextView) dialog.findViewById(R.id.btn_go)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainDaobiDialog.this.dismiss();
            }
        });
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached views once the fragment's view is gone so they are not held past its
        // lifetime.
        this.clearViewCache();
    }
}
