package com.teldatro.inspection.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView placed inside a scrolling page (a restaurant's description): it reports its scroll
 * position to [onScrollChangedListener].
 */
class ScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    var onScrollChangedListener: ((scrollX: Int, scrollY: Int) -> Unit)? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedListener?.invoke(l, t)
    }
}
