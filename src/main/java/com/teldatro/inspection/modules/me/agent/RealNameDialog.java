/*
 * Shows a full-width, centered dialog that hosts a web view loading the page passed in the "url"
 * argument. onCreateDialog builds the window and then calls initWebView, which configures storage,
 * keeps every link inside the same view, cancels pages with certificate errors and denies page
 * permission requests. Network images are held back until loading reaches 100%. The fragment's
 * pause, resume and destroy-view steps are forwarded to the web view. Two buttons close the
 * dialog, each running its own optional callback.
 */
package com.teldatro.inspection.modules.me.agent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import zenmerix.integrate.net.LoadResult;
import zenmerix.integrate.widget.VivoWebView;

import com.teldatro.inspection.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

public final class RealNameDialog extends DialogFragment {
    private HashMap viewCache;
    /**
     * Run by the tv_quxiao button before the dialog is dismissed; may be null, in which case the
     * button only dismisses.
     */
    private Function0<Unit> cancelListener;
    private VivoWebView web_view;
    /**
     * Despite its name this holds the callback set through setListener, run by the iv_quxiao_icon
     * button after dismissal.
     */
    private Function0<Unit> webView;

    public final void setCancelListener(Function0<Unit> listener) {
        this.cancelListener = listener;
    }

    public final void setListener(Function0<Unit> listener) {
        this.webView = listener;
    }

    public final Function0<Unit> getListener() {
        return this.webView;
    }

    public final Function0<Unit> getCancelListener() {
        return this.cancelListener;
    }

    public final VivoWebView getWeb_view() {
        return this.web_view;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Context context = getContext();
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView or the
        // platform throws.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_web_real_name);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT, so the dialog spans the screen width, and gravity 17 is
        // Gravity.CENTER.
        attributes.width = -1;
        attributes.gravity = 17;
        window.setAttributes(attributes);
        // Must come after setContentView, because initWebView looks up its views inside the
        // dialog's content.
        initWebView(dialog);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the base class tears down the view so it stops loading
        // and releases its resources while still attached.
        VivoWebView vivoWebView = this.web_view;
        if (vivoWebView != null) {
            vivoWebView.destroy();
        }
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void onPause() {
        // The web view is paused before the fragment and resumed after it in onResume, mirroring
        // the lifecycle order.
        VivoWebView vivoWebView = this.web_view;
        if (vivoWebView != null) {
            vivoWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        VivoWebView vivoWebView = this.web_view;
        if (vivoWebView != null) {
            vivoWebView.onResume();
        }
    }

    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    private final void initWebView(Dialog dialog) {
        // The layout must contain R.id.web_view, otherwise the settings calls below throw on a
        // null reference.
        this.web_view = (VivoWebView) dialog.findViewById(R.id.web_view);
        WebSettings settings = this.web_view.getSettings();
        settings.setDomStorageEnabled(true);
        WebSettings settings2 = this.web_view.getSettings();
        settings2.setDatabaseEnabled(true);
        // Network images stay blocked until the page has finished loading.
        WebSettings settings3 = this.web_view.getSettings();
        settings3.setBlockNetworkImage(true);
        this.web_view.getSettings().setSupportZoom(true);
        Bundle arguments = getArguments();
        // With no arguments bundle the URL passed is null.
        this.web_view.loadUrl(arguments != null ? arguments.getString("url") : null);
        this.web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                new LoadResult(errorCode);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // Cancelling makes the web view refuse any page whose certificate fails,
                    // instead of proceeding.
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is reloaded into this same view and true is returned, so no
                // external browser opens; a null URL is loaded as an empty string.
                getWeb_view().loadUrl(url == null ? "" : url);
                return true;
            }
        });
        this.web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Every request from the page, for example for camera or microphone, is refused;
                // null requests are ignored.
                if (Build.VERSION.SDK_INT >= 21 && request != null) {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    WebSettings settings = getWeb_view().getSettings();
                    // Lifts the image block only once progress reaches exactly 100, so images load
                    // after the rest of the page.
                    settings.setBlockNetworkImage(false);
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_quxiao)).setOnClickListener(view -> {
            // The cancel callback runs first, then the dialog is dismissed; the icon button below
            // does the reverse.
            Function0<Unit> listener = getCancelListener();
            if (listener != null) {
                listener.invoke();
            }
            dismiss();
        });
        ((TextView) dialog.findViewById(R.id.iv_quxiao_icon)).setOnClickListener(view -> {
            dismiss();
            Function0<Unit> listener = getListener();
            if (listener != null) {
                listener.invoke();
            }
        });
    }
}
