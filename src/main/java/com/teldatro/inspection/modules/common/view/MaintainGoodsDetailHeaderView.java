/*
 * Header view for a goods detail screen that shows a server name either as HTML in a web view or
 * as plain text. setContent chooses the mode by index. Index 1 configures the web view and loads
 * the name as HTML with image widths limited. Any other index hides the web view and puts the name
 * into a separate TextView. The constructors fill in default arguments through a mask, and
 * findChildView caches child lookups by id.
 */
package com.teldatro.inspection.modules.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import zenmerix.integrate.utils.ViewUtilsKt;
import zenmerix.integrate.widget.VivoWebView;

import com.teldatro.inspection.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class MaintainGoodsDetailHeaderView extends ConstraintLayout {

    public MaintainGoodsDetailHeaderView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super((Context)context, attrs, defStyleAttr);
        inflate(context, R.layout.header_maintain_goods_detail, this);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void setContent( String serverName, int index) {
        String content = serverName;
        if (index == 1) {
            final VivoWebView vivoWebView = (VivoWebView) findChildView(R.id.tv_server_name);
            vivoWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            vivoWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
            vivoWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
            final WebSettings webSettings = vivoWebView.getSettings();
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
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.LOAD_NORMAL);
            }
            String rawContent = content;
            if (rawContent == null) {
                throw new NullPointerException();
            }
            // images are scaled down to the view width
            content = rawContent.replace("<img", "<img style=max-width:100%;height:auto");
            vivoWebView.loadData(content, "text/html; charset=UTF-8", (String)null);
        } else {
            VivoWebView serverNameWebView = (VivoWebView) findChildView(R.id.tv_server_name);
            // Hiding the web view leaves only the plain text view showing the name. The index 1
            // path never makes the web view visible again, so a later call with index 1 loads into
            // a hidden view.
            ViewUtilsKt.makeGone(serverNameWebView);
            TextView textView = (TextView) findChildView(R.id.tv_server_name1);
            textView.setText(serverName);
        }

    }

    // default-argument constructor: bits of mask mark the arguments left out
    public MaintainGoodsDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // With mask 6, both optional arguments take defaults, giving (context, null, 0). With mask
        // 4, only defStyleAttr becomes 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public MaintainGoodsDetailHeaderView( Context context) {
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
    }

    public MaintainGoodsDetailHeaderView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    private HashMap viewCache;

    /**
     * A found child is cached by id for the life of the view. A stored null cannot be told apart
     * from an absent key, so a missing id is searched again on the next call.
     */
    public View findChildView(int childId) {

        if (viewCache == null) {
            viewCache =new HashMap<Integer,View>();
        }
        View view = (View) viewCache.get(childId);
        if (view == null){
            view = this.findViewById(childId);
            viewCache.put(childId,view);
        }
        return view;
    }
}
