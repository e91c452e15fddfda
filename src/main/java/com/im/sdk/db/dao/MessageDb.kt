/*
 * Single shared entry for subscribing to message changes: the listener is wrapped in an
 * EventCenter for IMMessageEvent and receives each event's data.
 */
package com.im.sdk.db.dao

import androidx.lifecycle.LifecycleOwner
import com.im.common.db.event.EventCenter
import com.im.sdk.db.event.IMMessageEvent

enum class MessageDb {
    INSTANCE;

    /**
     * 注册消息变化回调；owner 销毁时自动移除
     */
    fun addMessageCallback(
        owner: LifecycleOwner?,
        listener: IMMessageEvent.MessageListener
    ): EventCenter<IMMessageEvent> =
        EventCenter(owner, IMMessageEvent::class.java) { listener.onReceiveMessage(it.data) }
}
