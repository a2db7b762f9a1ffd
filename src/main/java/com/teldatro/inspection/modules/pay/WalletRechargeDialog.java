/*
 * A bottom-styled dialog fragment that shows HTML text from its "url" argument and one action
 * view. onCreateDialog builds and styles the Dialog and then calls bindContent to fill it, so the
 * arguments must hold a non-null "url" string before the dialog is shown, or creation throws.
 * Tapping the action dismisses the dialog and then runs the callback, if one was set through
 * setListener.
 */
package com.teldatro.inspection.modules.pay;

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

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class WalletRechargeDialog extends DialogFragment {
    /**
     * Starts null; while it is null, a tap only dismisses.
     */
    private Function0<Unit> listener;
    private TextView urlView;
    /**
     * Cleared in onDestroyView; nothing shown here fills it.
     */
    private HashMap _$_findViewCache;

    /**
     * The dialog's content view must already be set, because both views are looked up inside it. A
     * missing tv_toast_url view or a missing "url" argument throws a NullPointerException.
     */
    private final void bindContent(Dialog dialog) {
        this.urlView = (TextView) dialog.findViewById(R.id.tv_toast_url);
        TextView textView = this.urlView;
        if (textView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Bundle arguments = getArguments();
        String string = arguments != null ? arguments.getString("url") : null;
        if (string == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // fromHtml turns any markup in the argument into styled text instead of showing the tags
        // literally.
        textView.setText(Html.fromHtml(string));
        ((TextView) dialog.findViewById(R.id.tv_do)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // dismiss() is called before the callback runs.
                WalletRechargeDialog.this.dismiss();
                Function0<Unit> listener = WalletRechargeDialog.this.getListener();
                if (listener != null) {
                    listener.invoke();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map may still be null here, which clearCachedViews allows.
        clearCachedViews();
    }

    public void clearCachedViews() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void setListener(Function0<Unit> listner) {
        // Null is rejected. To have no callback, skip this call, since the field already starts
        // null.
        Intrinsics.checkParameterIsNotNull(listner, "listner");
        this.listener = listner;
    }

    public final Function0<Unit> getListener() {
        return this.listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        if (context != null) {
            Dialog dialog = new Dialog(context, R.style.BottomDialog);
            // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_wallet_recharge);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.AnimBottom);
                // ColorDrawable(0) is fully transparent, so only the layout's own background
                // shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams attributes = window.getAttributes();
                // -1 is MATCH_PARENT and 17 is Gravity.CENTER, which gives a full-width window
                // centered on screen.
                attributes.width = -1;
                attributes.gravity = 17;
                window.setAttributes(attributes);
                bindContent(dialog);
                return dialog;
            }
            // Without a window, and below without a context, the method throws instead of
            // returning a dialog.
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
