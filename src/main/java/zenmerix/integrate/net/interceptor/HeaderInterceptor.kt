/*
 * The Builder gathers header pairs in an insertion-ordered map, where a later put of the same name
 * replaces the earlier value, and build() copies that map into an interceptor that does not change
 * afterwards. On each call, intercept copies the request, sets every stored header on the copy,
 * replacing any header of that name the request already had, and passes the copy down the chain.
 * Add calls made after build() do not reach the built interceptor.
 */
package zenmerix.integrate.net.interceptor

import android.os.Build
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import zenmerix.integrate.manager.AppManager

/**
 * Adds the same headers to every request: the defaults, the device's and the app's. In debug mode
 * it also logs each request's headers.
 */
class HeaderInterceptor private constructor(
    private val headers: Map<String, String>,
    private val debug: Boolean
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers.forEach { (name, value) -> builder.header(name, value) }
        val request = builder.build()
        // The log is written after the headers are set, so it shows what is actually sent.
        if (debug) Log.d("HeaderInterceptor", "${request.url()}\n${request.headers()}")
        return chain.proceed(request)
    }

    class Builder {
        private val headers = LinkedHashMap<String, String>()
        private var debug = false

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun addDefaultHeaders() = apply {
            headers["Accept"] = "application/json"
            headers["Accept-Charset"] = "utf-8"
        }

        fun addDeviceHeaders() = apply {
            headers["platform"] = "android"
            headers["os_version"] = Build.VERSION.RELEASE ?: ""
            headers["device_brand"] = Build.BRAND ?: ""
            headers["device_model"] = Build.MODEL ?: ""
        }

        fun addAppHeaders() = apply {
            val app = AppManager.instance.application
            @Suppress("DEPRECATION")
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            headers["app_package"] = app.packageName
            // versionName may be null, and the empty string keeps every map value non-null.
            headers["app_version"] = info.versionName ?: ""
            @Suppress("DEPRECATION")
            headers["app_version_code"] = info.versionCode.toString()
        }

        // OkHttp takes only printable ASCII in header values.
        fun build() = HeaderInterceptor(headers.mapValues { (_, v) -> v.map { if (it in ' '..'~') it else '?' }.joinToString("") }, debug)
    }
}
