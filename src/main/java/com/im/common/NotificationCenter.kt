/*
 * Keeps the registered EventCenter callbacks and hands every posted event to each of them; each
 * callback checks the type itself, and the copy-on-write list lets one unregister during a post.
 */
package com.im.common

import com.im.common.db.event.EventCenter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 通知中心：post 的事件交给每个已注册且类型相符的回调
 */
object NotificationCenter {

    private val callbacks = CopyOnWriteArrayList<EventCenter<*>>()

    fun post(event: Any) {
        callbacks.forEach { it.deliver(event) }
    }

    internal fun add(callback: EventCenter<*>) {
        callbacks.add(callback)
    }

    internal fun remove(callback: EventCenter<*>) {
        callbacks.remove(callback)
    }
}
