/*
 * Publishes, as a StateFlow, whether the active network has internet capability. The value is
 * queried directly at construction and by checkCurrentNetwork, and the default-network available
 * and lost callbacks set it in between.
 */
package com.example

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the device is online, now and as the default network comes and goes. */
class NetworkManager(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Relies on declaration order: connectivityManager above is already set when hasInternet()
     * runs here.
     */
    private val _isOnline = MutableStateFlow(hasInternet())
    val isOnline: StateFlow<Boolean> = _isOnline

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                _isOnline.value = true
            }

            override fun onLost(network: Network) {
                _isOnline.value = false
            }
        })
    }

    /**
     * Returns the fresh answer and also pushes it to observers.
     */
    fun checkCurrentNetwork(): Boolean = hasInternet().also { _isOnline.value = it }

    private fun hasInternet() = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
