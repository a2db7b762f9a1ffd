/*
 * Header view that inflates its own layout and shows a cost explanation as HTML in a web view.
 * loadContent reapplies the web view settings on every call, adds a width-limiting style to each
 * img tag and loads the result as inline UTF-8 HTML. The convenience constructors go through a
 * mask-based constructor that fills in default attrs and style. findChildView caches child lookups
 * for the life of the view.
 */
package com.teldatro.inspection.modules.common.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import zenmerix.integrate.widget.VivoWebView;

import com.teldatro.inspection.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class CostExplainHeaderView extends FrameLayout {
    /**
     * For example, "<img src=a.png>" becomes "<img style=max-width:100%;height:auto src=a.png>".
     * Null content is passed to loadData as null.
     */
    public final void loadContent( String content) {
        final VivoWebView vivoWebView = (VivoWebView) findChildView(R.id.tv_content);
        vivoWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        vivoWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        vivoWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        WebSettings webSettings = vivoWebView.getSettings();
        // Text autosizing is used only from KitKat on; older versions fall back to the normal
        // layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // 设置默认的字符编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 设置是否支持 Plugin
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置开启 DOM storage 功能
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.LOAD_NORMAL);
        }
        // images are scaled down to the view width
        vivoWebView.loadData(content != null ? content.replace("<img", "<img style=max-width:100%;height:auto")  : null, "text/html; charset=UTF-8", null);
    }

    public CostExplainHeaderView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super((Context)context, attrs, defStyleAttr);
        inflate(context, R.layout.header_cost_explain, this);
    }

    // default-argument constructor: bits of mask mark the arguments left out
    public CostExplainHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Mask 6 (bits 2 and 4) drops both attrs and defStyleAttr, giving (context, null, 0). Mask
        // 4 keeps attrs and sets defStyleAttr to 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CostExplainHeaderView( Context context) {
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
    }

    public CostExplainHeaderView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    private HashMap viewCache;

    /**
     * Each lookup result is stored in viewCache. A stored null reads as absent, so a missing id is
     * searched again on each call. Nothing in this class clears the cache, so it relies on the
     * inflated children staying in place.
     */
    public View findChildView(int childId) {

        if (viewCache == null) {
            viewCache =new HashMap<Integer,View>();
        }
        View view = (View) viewCache.get(childId);
        if (view == null){
            view = findViewById(childId);
            viewCache.put(childId,view);
        }
        return view;
    }
}
