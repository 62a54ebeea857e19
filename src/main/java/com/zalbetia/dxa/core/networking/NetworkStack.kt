/*
 * Maps the active network's transports to a ConnectivityType, returning NONE wherever a step
 * yields nothing.
 */
package com.zalbetia.dxa.core.networking

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zalbetia.dxa.common.enums.ConnectivityType

/** Reads the kind of network the device is on now. */
class NetworkStack {
    fun getConnectionType(context: Context): ConnectivityType {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return ConnectivityType.NONE
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return ConnectivityType.NONE
        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transport counts as
        // WIFI. Any other transport, such as Ethernet, gives NONE.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectivityType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectivityType.MOBILE
            else -> ConnectivityType.NONE
        }
    }
}
