/*
 * Blocking maintenance notice: a full-width dialog that shows an image from a URL-like "img"
 * string and HTML "text" in a web view, and can't be cancelled by the user. Both values are passed
 * to the constructor, stored in the arguments and read back in onCreate, which runs before
 * onCreateDialog uses them. In onStart it installs DismissFinishListener, so dismissing the dialog
 * finishes every activity on the stack.
 */
package com.teldatro.inspection.modules.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import zenmerix.integrate.widget.VivoWebView;

import com.teldatro.inspection.R;
import com.teldatro.inspection.utils.ImageLoaderKt;

import java.util.HashMap;

public final class MaintenanceDialog extends DialogFragment {
    /**
     * Set by the constructor and again from the arguments in onCreate, so the values survive the
     * system rebuilding the fragment.
     */
    private String img;
    private String text;
    private HashMap viewCache;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        } else {
            final Dialog dialog = new Dialog(context, R.style.BottomDialog);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_maintenance);
            // Together with the next line, neither the back key nor an outside touch closes the
            // dialog; only a programmatic dismiss does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window == null) {
                throw new NullPointerException();
            } else {
                window.setWindowAnimations(R.style.AnimBottom);
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.width = -1;
                localLayoutParams.gravity = 17;
                window.setAttributes(localLayoutParams);
                AppCompatImageView imageView = (AppCompatImageView) dialog.findViewById(R.id.iv_image);
                // The image field is loaded into the image view through the app's image loader.
                ImageLoaderKt.loadImage(imageView, this.img);
                VivoWebView webView = (VivoWebView) dialog.findViewById(R.id.web_view);
                WebSettings webSettings = webView.getSettings();
                // TEXT_AUTOSIZING exists from API 19, so older versions fall back to NORMAL
                // layout.
                if (Build.VERSION.SDK_INT >= 19) {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }

                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setDefaultTextEncodingName("UTF-8");
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                if (Build.VERSION.SDK_INT >= 21) {
                    // setMixedContentMode exists only from API 21; compatibility mode lets the
                    // HTML's secure page load some insecure resources.
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                ((VivoWebView) dialog.findViewById(R.id.web_view)).loadData(this.text, "text/html; charset=UTF-8", null);
                // The returned dialog already has its image requested and its HTML loaded.
                return dialog;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Set here, after DialogFragment has installed its own dismiss listener during setup,
            // so this one replaces it and a dismissal finishes every activity.
            dialog.setOnDismissListener(DismissFinishListener.INSTANCE);
        }

    }

    public MaintenanceDialog(String img, String text) {
        super();
        this.img = img;
        this.text = text;
        // Kept in the arguments as well, which the system hands back when it rebuilds the dialog
        // through the constructor below; onCreate reads them again.
        Bundle arguments = new Bundle();
        arguments.putString("img", img);
        arguments.putString("text", text);
        this.setArguments(arguments);
    }

    /**
     * The no-argument form passes nulls, which onCreate then replaces with the values kept in the
     * arguments.
     */
    public MaintenanceDialog() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments are set; both constructors set them, so this
        // read holds for every instance built here.
        this.img = this.requireArguments().getString("img");
        this.text = this.requireArguments().getString("text");
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
