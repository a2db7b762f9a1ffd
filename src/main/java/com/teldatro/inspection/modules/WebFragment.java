/*
 * Shows a web page inside a fragment, loading its URL the first time the fragment becomes visible
 * and adding a stored token as a query parameter when the URL has none. initData prepares the web
 * view: JavaScript, storage, a cache directory, a script interface and two clients. Network images
 * stay blocked until loading reaches 100 percent. Links clicked in the page are not followed in
 * place but handed to WebLauncher. Views are looked up through findCachedView. onDestroyView tears
 * the web view down and resets the cache and the loaded flag, so a recreated view loads the page
 * again.
 */
package com.teldatro.inspection.modules;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.net.LoadResult;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.widget.VivoWebView;

import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.TokenPref;

import java.io.File;
import java.util.HashMap;

@ContentLayout(R.layout.activity_web)
@SuppressLint("ValidFragment")
public final class WebFragment extends BaseFragment {
    /**
     * When true, onResume calls refreshPage, but only after the page has been loaded once.
     */
    private boolean refreshOnResume;
    private boolean supportZoom;
    private String url;

    /**
     * Set by the first onVisible and reset in onDestroyView, so the URL is loaded at most once per
     * view.
     */
    private boolean loaded;
    /**
     * Maps view ids to views; created lazily by findCachedView and emptied by clearCache.
     */
    private HashMap viewCache;

    public final VivoWebView getWebView() {
        return (VivoWebView) findCachedView(R.id.view_web);
    }

    /**
     * Runs the page's refreshH5 function with argument 1 through a javascript: URL; this does
     * nothing useful unless the page defines that function.
     */
    public final void refreshPage() {
        ((VivoWebView) findCachedView(R.id.view_web)).loadUrl("javascript:refreshH5(1)");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onVisible() {
        // The flag is set even when the URL is null or empty, so no later call to onVisible loads
        // anything for this view.
        if (!loaded) {
            if (!(this.url == null || this.url.length() == 0)) {
                // Append the stored token unless the url already carries one
                if (!this.url.contains("token=")) {
                    CharSequence token = (CharSequence) TokenPref.INSTANCE.getValue();
                    if (!(token == null || token.length() == 0)) {
                        this.url = !this.url.contains("?") ? this.url + "?token=" + (String) TokenPref.INSTANCE.getValue() : this.url + "&token=" + (String) TokenPref.INSTANCE.getValue();
                    }
                }

                VivoWebView webView = (VivoWebView) this.findCachedView(R.id.view_web);
                webView.loadUrl(this.url);
            }

            this.loaded = true;
        }

    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void initData(Bundle savedInstanceState) {
        WebView view = (VivoWebView) this.findCachedView(R.id.view_web);
        WebSettings settings = view.getSettings();
        settings.setDomStorageEnabled(true);
        view = (VivoWebView) this.findCachedView(R.id.view_web);
        settings = view.getSettings();
        settings.setDatabaseEnabled(true);
        view = (VivoWebView) this.findCachedView(R.id.view_web);
        settings = view.getSettings();
        // Images stay blocked until the chrome client sees progress 100 and lifts the block.
        settings.setBlockNetworkImage(true);
        ((VivoWebView) this.findCachedView(R.id.view_web)).getSettings().setSupportZoom(this.supportZoom);
        view = (VivoWebView) this.findCachedView(R.id.view_web);
        settings = view.getSettings();
        File cacheDir = AppManager.instance.getApplication().getCacheDir();
        // The app cache goes in a "webCache" folder under the application's cache directory.
        settings.setAppCachePath(cacheDir.getAbsolutePath() + "/webCache");
        ((VivoWebView) this.findCachedView(R.id.view_web)).getSettings().setAppCacheEnabled(true);
        // Mixed content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            view = (VivoWebView) this.findCachedView(R.id.view_web);
            settings = view.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        ((VivoWebView) this.findCachedView(R.id.view_web)).addJavascriptInterface(new WebJSInterface(null), "car");
        view = (VivoWebView) this.findCachedView(R.id.view_web);
        settings = view.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        view = (VivoWebView) this.findCachedView(R.id.view_web);
        settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        view = (VivoWebView) this.findCachedView(R.id.view_web);
        view.setWebViewClient((WebViewClient) (new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL becomes "". Returning true keeps the web view from loading the link
                // itself, so every navigation opens through WebLauncher instead.
                WebLauncher.startWebActivity(WebFragment.this, url != null ? url : "", null, false, 1, null, null);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                new LoadResult(errorCode);
            }

            // Cancelling makes the web view refuse pages whose certificate fails validation.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    handler.cancel();
                }

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        }));
        view = (VivoWebView) this.findCachedView(R.id.view_web);
        view.setWebChromeClient((WebChromeClient) (new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    WebView webView = (VivoWebView) WebFragment.this.findCachedView(R.id.view_web);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setBlockNetworkImage(false);
                }

            }

            // Every web permission request is refused. PermissionRequest exists only from API 21.
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= 21 && request != null) {
                    request.deny();
                }

            }
        }));
    }

    /**
     * Returns null until the fragment has a root view, and caches nothing in that case. A null
     * from findViewById is stored, but it reads as a miss on the next call, so the lookup is
     * retried.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // Cached views outlive their hierarchy unless clearCache runs, which onDestroyView
            // does.
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Detaches and destroys the web view before the base teardown. It then drops the cached views,
     * so a recreated view is looked up fresh, and clears loaded, so onVisible loads the URL again.
     */
    @Override
    public void onDestroyView() {
        ((FrameLayout) this.findCachedView(R.id.refresh_layout)).removeView((VivoWebView) this.findCachedView(R.id.view_web));
        ((VivoWebView) this.findCachedView(R.id.view_web)).destroy();
        super.onDestroyView();
        this.clearCache();
        this.loaded = false;
    }

    @Override
    public void onPause() {
        ((VivoWebView) this.findCachedView(R.id.view_web)).onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((VivoWebView) this.findCachedView(R.id.view_web)).onResume();
        if (this.loaded && this.refreshOnResume) {
            this.refreshPage();
        }

    }

    /**
     * The fields are also copied into the arguments Bundle. onCreate reads them back from there.
     */
    public WebFragment(String url, boolean supportZoom, boolean refreshOnResume) {
        this.url = url;
        this.supportZoom = supportZoom;
        this.refreshOnResume = refreshOnResume;
        // Kept in the arguments as well, which the system hands back when it rebuilds the page
        // through the constructor below; onCreate reads them again.
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putBoolean("supportZoom", supportZoom);
        arguments.putBoolean("refreshOnResume", refreshOnResume);
        this.setArguments(arguments);
    }

    /**
     * Because the URL is null, onVisible loads nothing for a fragment built this way.
     */
    public WebFragment() {
        this(null, false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values overwrite the fields the constructor set. requireArguments throws if there
        // are no arguments, but both constructors set them.
        this.url = this.requireArguments().getString("url");
        this.supportZoom = this.requireArguments().getBoolean("supportZoom");
        this.refreshOnResume = this.requireArguments().getBoolean("refreshOnResume");
    }

}
