/*
 * Registers one default-network callback when constructed and fans its events out to the
 * listeners. A network becoming available calls networkChanged on every listener, and a lost
 * network is forwarded to networkOnLost. Listeners added with an owner are removed when it is
 * destroyed; with a null owner they stay as long as the observer.
 */
package com.im.common.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.im.common.net.listener.impl.IMConnectionListenerImpl
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 监听系统网络回调，分发给已添加的监听；owner 销毁时移除其监听
 */
class NetworkObserver(context: Context) {

    private val listeners = CopyOnWriteArrayList<IMConnectionListenerImpl>()

    init {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyChanged()

            override fun onLost(network: Network) = listeners.forEach { it.networkOnLost(network) }
        })
    }

    /**
     * Public, so callers can trigger the same networkChanged fan-out that onAvailable does.
     */
    fun notifyChanged() = listeners.forEach { it.networkChanged() }

    fun addConnectionListener(owner: LifecycleOwner?, listener: IMConnectionListenerImpl) {
        listeners.add(listener)
        // A null owner adds no observer, so the listener is never removed.
        owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners.remove(listener)
        })
    }
}
