/*
 * Classifies the active network into a NetworkType and reports whether it is connected. Both
 * public methods read the active NetworkInfo from the application's ConnectivityManager through
 * getCurrentNetworkInfo, so they reflect the state at call time and cache nothing.
 */
package zenmerix.integrate.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import zenmerix.integrate.manager.AppManager

object NetworkUtils {

    @Suppress("DEPRECATION")
    private fun getCurrentNetworkInfo(): NetworkInfo? {
        val mConnectivityManager = AppManager.instance.application.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        return mConnectivityManager.activeNetworkInfo
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(): NetworkType {
        var networkType = NetworkType.NETWORK_NO
        val networkInfo = getCurrentNetworkInfo()
        // Checks run in order: a missing or unavailable network gives NETWORK_NO, then Wi-Fi, then
        // mobile by subtype, and any other transport gives NETWORK_UNKNOWN.
        if (networkInfo == null || !networkInfo.isAvailable) {
            networkType = NetworkType.NETWORK_NO
        } else if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            networkType = NetworkType.NETWORK_WIFI
        } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            when (networkInfo.subtype) {
                // Each listed subtype code maps to one generation, and codes listed here never
                // reach the name check below.
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> networkType =
                    NetworkType.NETWORK_2G
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> networkType =
                    NetworkType.NETWORK_3G
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> networkType =
                    NetworkType.NETWORK_4G
                else -> {

                    // For subtypes not listed above, the subtype name is used instead; for
                    // example, "wcdma" matches case-insensitively and gives NETWORK_3G, while any
                    // other name gives NETWORK_UNKNOWN.
                    val subtypeName =
                        networkInfo.subtypeName
                    networkType = if (subtypeName.equals("TD-SCDMA", ignoreCase = true) || subtypeName.equals(
                            "WCDMA",
                            ignoreCase = true
                        ) || subtypeName.equals("CDMA2000", ignoreCase = true)
                    ) {
                        NetworkType.NETWORK_3G
                    } else {
                        NetworkType.NETWORK_UNKNOWN
                    }
                }
            }
        } else {
            networkType = NetworkType.NETWORK_UNKNOWN
        }
        return networkType
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        val networkInfo = getCurrentNetworkInfo()
        // Unlike getNetworkType, which tests isAvailable, this requires isConnected, so the two
        // can disagree for a network that is available but not connected.
        return networkInfo != null && networkInfo.isConnected
    }
}
