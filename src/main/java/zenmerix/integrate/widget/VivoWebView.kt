package zenmerix.integrate.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's web view (web pages and the JS bridge). */
open class VivoWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr)
