/*
 * Shows an HTML string inside a WebView. A caller passes the markup to loadContent, which marks
 * the fragment as loaded, sets up the WebView's scrollbars and settings, widens img tags and loads
 * the result. isContentLoaded lets callers read that flag. Views are looked up through a per-id
 * cache, and onDestroyView empties it.
 */
package com.teldatro.inspection.modules.restaurant;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.utils.ContentLayout;

import com.teldatro.inspection.R;

import kotlin.text.StringsKt;

import java.util.HashMap;

@ContentLayout(R.layout.fragment_restaurant_details)
public final class RestaurantDetailsFragment extends BaseFragment {
   /**
    * Only loadContent sets this, and nothing in this class clears it, so it stays true for the
    * fragment's lifetime after the first load.
    */
   private boolean contentLoaded;
   private HashMap viewCache;

   public final void loadContent(String content) {
      this.contentLoaded = true;
      WebView contentView = (WebView)this.findCachedViewById(R.id.tv_contents);
      contentView.setScrollBarStyle(33554432);
      contentView = (WebView)this.findCachedViewById(R.id.tv_contents);
      contentView.setHorizontalScrollBarEnabled(false);
      contentView = (WebView)this.findCachedViewById(R.id.tv_contents);
      contentView.setVerticalScrollBarEnabled(false);
      contentView = (WebView)this.findCachedViewById(R.id.tv_contents);
      WebSettings settings = contentView.getSettings();
      // Text autosizing is requested only on API 19 and later; older releases get the normal
      // layout algorithm.
      if(Build.VERSION.SDK_INT >= 19) {
         settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
      } else {
         settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
      }

      settings.setJavaScriptEnabled(true);
      settings.setSupportZoom(false);
      settings.setDefaultTextEncodingName("UTF-8");
      settings.setPluginState(WebSettings.PluginState.ON);
      settings.setDomStorageEnabled(true);
      settings.setAllowFileAccess(false);
      // These file-URL settings exist only from API 16, so older devices skip them.
      if(Build.VERSION.SDK_INT >= 16) {
         settings.setAllowFileAccessFromFileURLs(false);
         settings.setAllowUniversalAccessFromFileURLs(false);
      }

      if(Build.VERSION.SDK_INT >= 21) {
         settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      }

      // Scale embedded images down to the page width
      ((WebView)this.findCachedViewById(R.id.tv_contents)).loadData(content != null?StringsKt.replace(content, "<img", "<img style=max-width:100%;height:auto", false):null, "text/html; charset=UTF-8", (String)null);
   }

   public final boolean isContentLoaded() {
      return this.contentLoaded;
   }

   /**
    * Returns the cached view for the id, or on a miss finds it in the fragment's root view;
    * returns null while the fragment has no view. A null lookup result is stored but still counts
    * as a miss next time, so that lookup repeats.
    */
   public View findCachedViewById(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(Integer.valueOf(viewId));
      View result = cached;
      if(cached == null) {
         cached = this.getView();
         if(cached == null) {
            return null;
         }

         result = cached.findViewById(viewId);
         this.viewCache.put(Integer.valueOf(viewId), result);
      }

      return result;
   }

   public void clearCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public CharSequence getTitle2() {
      return "商家详情";
   }

   /**
    * The cache is cleared after the view is destroyed so that views from the old hierarchy are not
    * handed back once a new view is created.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearCache();
   }
}
