/*
 * Header that shows an overall star text and two rating bars, one for the product and one for the
 * server. It inflates its layout and starts gone. setRatings fills the text, parses each rating
 * string into a float and only then makes the header visible, so the header first appears on the
 * first setRatings call. findCachedViewById caches view lookups by id.
 */
package com.teldatro.inspection.modules.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import zenmerix.integrate.utils.ViewUtilsKt;
import zenmerix.integrate.widget.SimpleRatingBar;

import com.teldatro.inspection.R;

import kotlin.text.StringsKt;

import java.util.HashMap;

public final class SellerDiscussHeaderView extends android.widget.FrameLayout {
    private java.util.HashMap viewCache;
    
    public final void setRatings(@org.jetbrains.annotations.Nullable()
    java.lang.String productRating, @org.jetbrains.annotations.Nullable()
    java.lang.String serverRating, @org.jetbrains.annotations.Nullable()
    java.lang.String overallStar) {
        TextView tvOverallStar = (TextView) findCachedViewById(R.id.tv_overall_star);
        // A null overallStar is passed straight to setText.
        tvOverallStar.setText(overallStar);
        SimpleRatingBar productBar = (SimpleRatingBar) findCachedViewById(R.id.rating_product_bar);
        // Server default; it stays 5.0 when serverRating is null or does not parse.
        float serverValue = 5.0F;
        Float parsedProduct;
        float productValue;
        // toFloatOrNull gives null for unparsable text. For example, "4.5" sets 4.5 while "n/a" or
        // null falls back to 5.0.
        if (productRating != null && (parsedProduct = StringsKt.toFloatOrNull(productRating)) != null) {
            productValue = parsedProduct;
        } else {
            productValue = 5.0F;
        }
        productBar.setRatingNum(productValue);
        SimpleRatingBar serverBar = (SimpleRatingBar) findCachedViewById(R.id.rating_server_bar);
        if (serverRating != null) {
            Float parsedServer = StringsKt.toFloatOrNull(serverRating);
            if (parsedServer != null) {
                serverValue = parsedServer;
            }
        }
        serverBar.setRatingNum(serverValue);
        // Made visible last, after the text and both bars have been set.
        ViewUtilsKt.visible(this);
    }
    
    public SellerDiscussHeaderView(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.header_seller_discuss, this);
        // Hidden until ratings are set
        ViewUtilsKt.gone(this);
    }
    
    public SellerDiscussHeaderView(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SellerDiscussHeaderView(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        this(context, null, 0);
    }
    
    /**
     * Same lazy id cache as the service header: a null lookup is stored but searched again on the
     * next call, because get returns null for it.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
