/*
 * Base listener with empty hooks; subclasses override only the events they need.
 */
package com.im.common.net.listener.impl

import android.net.Network

/**
 * 网络变化监听，按需覆写
 */
open class IMConnectionListenerImpl {

    open fun networkChanged() {}

    open fun networkOnLost(network: Network) {}
}
