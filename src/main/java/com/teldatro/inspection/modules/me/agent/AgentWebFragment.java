/*
 * Hosts a web page in a WebView. The view is set up once in initData, and the page is loaded the
 * first time onVisible runs, with the saved token added to the URL. The constructor stores the
 * URL, zoom flag and refresh flag in the arguments, and onCreate reads them back, so a copy built
 * through the no-argument constructor gets them too. The fragment passes onPause and onResume on
 * to the WebView. After the first load, onResume can also call the page's refresh function.
 * onDestroyView takes the WebView out of its parent, destroys it, then empties the view cache.
 */
package com.teldatro.inspection.modules.me.agent;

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
import com.teldatro.inspection.modules.WebJSInterface;

import java.io.File;
import java.util.HashMap;
import com.teldatro.inspection.entity.TokenPref;

@ContentLayout(R.layout.activity_web)
@SuppressLint({"ValidFragment"})
public final class AgentWebFragment extends BaseFragment {
  // Set by the first onVisible even when the URL is empty, so the page is never loaded twice. It
  // also gates the refresh in onResume.
  private boolean urlLoaded;
  private boolean refreshOnResume;
  private boolean zoomEnabled;
  private String url;
  private HashMap viewCache;

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})

  public void initData(Bundle bundle) {
    WebView webView = (VivoWebView)this.findCachedView(R.id.view_web);
    WebSettings settings = webView.getSettings();
    settings.setDomStorageEnabled(true);
    webView = (VivoWebView) this.findCachedView(R.id.view_web);
    settings = webView.getSettings();
    settings.setDatabaseEnabled(true);
    webView = (VivoWebView)this.findCachedView(R.id.view_web);
    settings = webView.getSettings();
    // Network images stay blocked during loading; the chrome client lifts the block at progress
    // 100.
    settings.setBlockNetworkImage(true);
    webView = (VivoWebView) this.findCachedView(R.id.view_web);
    // Zoom follows the constructor flag. The next line exposes a WebJSInterface to page scripts
    // under the name car.
    webView.getSettings().setSupportZoom(this.zoomEnabled);
    ((VivoWebView)this.findCachedView(R.id.view_web)).addJavascriptInterface(new WebJSInterface(null), "car");
    webView = (VivoWebView) this.findCachedView(R.id.view_web);
    settings = webView.getSettings();
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    webView = (VivoWebView) this.findCachedView(R.id.view_web);
    settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    webView = (VivoWebView)this.findCachedView(R.id.view_web);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
      }

      @Override
      public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
      }

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (sslErrorHandler != null) {
          // On any certificate error the load is cancelled rather than continued.
          sslErrorHandler.cancel();
        }

      }

      // Every navigation is loaded into the same view by hand, and returning true stops the
      // WebView from handling it again. A null URL becomes an empty string.
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        ((VivoWebView)AgentWebFragment.this.findCachedView(R.id.view_web)).loadUrl(url == null ? "" : url);
        return true;
      }

      @Override
      public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        new LoadResult(errorCode);
      }
    });
    webView = (VivoWebView) this.findCachedView(R.id.view_web);
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Images are blocked until the page has fully loaded
        if (newProgress == 100) {
          WebView webView = (VivoWebView)AgentWebFragment.this.findCachedView(R.id.view_web);
          WebSettings settings = webView.getSettings();
          settings.setBlockNetworkImage(false);
        }

      }

      @Override
      public void onPermissionRequest(PermissionRequest request) {
        // Page requests for device resources are always denied on API 21 and above, where
        // PermissionRequest exists.
        if (Build.VERSION.SDK_INT >= 21 && request != null) {
          request.deny();
        }

      }
    });
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})

  public void onVisible() {
    if (!this.urlLoaded) {
      CharSequence text = (CharSequence)this.url;
      boolean urlEmpty;
      // A null or empty URL counts as empty. Nothing is loaded, but urlLoaded is still set below.
      if (text != null && text.length() != 0) {
        urlEmpty = false;
      } else {
        urlEmpty = true;
      }

      if (!urlEmpty) {
        String currentUrl = this.url;

        // Append the saved token unless the URL already carries one
        if (!currentUrl.contains("token=")) {
          text = (CharSequence)TokenPref.INSTANCE.getValue();
          boolean tokenEmpty;
          if (text != null && text.length() != 0) {
            tokenEmpty = false;
          } else {
            tokenEmpty = true;
          }

          if (!tokenEmpty) {
            currentUrl = this.url;

            String separator;
            if (!currentUrl.contains("?")) {
              separator = "?token=";
            } else {
              separator = "&token=";
            }

            this.url = currentUrl + separator + (String)TokenPref.INSTANCE.getValue();
          }
        }

        ((VivoWebView)this.findCachedView(R.id.view_web)).loadUrl(this.url);
      }

      this.urlLoaded = true;
    }
  }

   public final VivoWebView getWebView() {
      return (VivoWebView)this.findCachedView(R.id.view_web);
   }

   // Runs the page's own refreshH5 function with argument 1 through a javascript: URL, so the page
   // must define that function.
   public final void refreshWeb() {
      ((VivoWebView)this.findCachedView(R.id.view_web)).loadUrl("javascript:refreshH5(1)");
   }

   // The WebView is removed from refresh_layout before it is destroyed. The cache is cleared last
   // so the next view hierarchy gets fresh lookups instead of the destroyed views.
   @Override
   public void onDestroyView() {
      ((FrameLayout)this.findCachedView(R.id.refresh_layout)).removeView((VivoWebView)this.findCachedView(R.id.view_web));
      ((VivoWebView)this.findCachedView(R.id.view_web)).destroy();
      super.onDestroyView();
      this.clearCache();
   }

   @Override
   public void onPause() {
      ((VivoWebView)this.findCachedView(R.id.view_web)).onPause();
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      ((VivoWebView)this.findCachedView(R.id.view_web)).onResume();
      // The first resume comes before the page has loaded, so the refresh only runs on later
      // resumes, and only when the flag asked for it.
      if (this.urlLoaded && this.refreshOnResume) {
         this.refreshWeb();
      }

   }

    public AgentWebFragment(String url, boolean zoomEnabled, boolean refreshOnResume){
        this.url = url;
        this.zoomEnabled = zoomEnabled;
        this.refreshOnResume = refreshOnResume;
        // Kept in the arguments as well, which the system hands back when it rebuilds the page
        // through the constructor below; onCreate reads them again.
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putBoolean("zoomEnabled", zoomEnabled);
        arguments.putBoolean("refreshOnResume", refreshOnResume);
        this.setArguments(arguments);
    }

    // The defaults passed here are replaced in onCreate by whatever the arguments hold.
    public AgentWebFragment(){
        this(null, false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments are set; both constructors set them.
        this.url = this.requireArguments().getString("url");
        this.zoomEnabled = this.requireArguments().getBoolean("zoomEnabled");
        this.refreshOnResume = this.requireArguments().getBoolean("refreshOnResume");
    }

   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         // Before the view exists or after it is gone, this returns null without caching. Callers
         // cast and use the result right away, so they need a live view.
         View root = this.getView();
         if (root == null) {
            return null;
         }
         view = root.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   public void clearCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }
}
