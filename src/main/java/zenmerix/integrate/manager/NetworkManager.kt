/*
 * Keeps a receiver for connectivity broadcasts, registered by init(), and tells every added
 * listener the new type when a broadcast finds the network type changed. The copy-on-write list
 * lets listeners be added or removed, even during a notification, without disturbing the loop.
 */
package zenmerix.integrate.manager

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import zenmerix.integrate.utils.NetworkType
import zenmerix.integrate.utils.NetworkUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the connectivity broadcasts and tells the listeners when the network type changes.
 */
object NetworkManager {

    interface NetworkChangeListener {
        fun onNetworkChanged(networkType: NetworkType)
    }

    private val listeners = CopyOnWriteArrayList<NetworkChangeListener>()
    private var lastType: NetworkType? = null

    @JvmStatic
    fun init(application: Application) {
        // Reset here so a repeated init starts again with no known type.
        lastType = null
        @Suppress("DEPRECATION")
        application.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val type = NetworkUtils.getNetworkType()
                // The sticky broadcast at registration only records the type.
                if (lastType != null && type != lastType) {
                    // A broadcast reporting the same type as the previous one notifies no one.
                    listeners.forEach { it.onNetworkChanged(type) }
                }
                lastType = type
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @JvmStatic
    fun addNetworkChangeListener(listener: NetworkChangeListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeNetworkChangeListener(listener: NetworkChangeListener) {
        listeners.remove(listener)
    }
}
