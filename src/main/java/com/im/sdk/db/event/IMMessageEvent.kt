/*
 * Message-change notification: create builds the event from a set of mids and a chat id, and
 * listeners receive its EventData.
 */
package com.im.sdk.db.event

/**
 * 消息变化事件：某会话中这些 mid 的消息有新增、修改或删除
 */
class IMMessageEvent(val data: EventData) {

    data class EventData(val mids: MutableSet<String>?, val chatId: String?)

    interface MessageListener {
        fun onReceiveMessage(data: EventData?)
    }

    companion object {
        fun create(mids: MutableSet<String>, chatId: String?) = IMMessageEvent(EventData(mids, chatId))
    }
}
