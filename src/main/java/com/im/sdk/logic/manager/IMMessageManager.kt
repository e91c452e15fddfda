/*
 * Keeps sent-message state in step with the server. refreshStatus marks read messages and
 * retrySendMessages resends pending ones; both write their results back with REPLACE and then
 * announce them through postEvents, one event per chat. toIMMessage turns server JSON into the
 * rows that sync stores.
 */
package com.im.sdk.logic.manager

import com.im.common.oss.OSS
import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import com.im.sdk.api.IMApiException
import com.im.sdk.db.constant.IMMessageStatus
import com.im.sdk.db.event.IMMessageEvent
import com.im.sdk.db.getIMDataBase
import com.im.sdk.id.MessageId
import com.im.sdk.logic.info.IMMessage
import org.json.JSONArray
import org.json.JSONObject

class IMMessageManager private constructor() {

    companion object {
        private val instance = IMMessageManager()
        fun getInstance() = instance
    }

    suspend fun queryMessagesByMid(mid: String, imContext: IMSdk.IMSDKContext): IMMessage? =
        getIMDataBase(imContext.userDbQueue).messageDao().queryByMid(mid)

    /**
     * 已发送的消息被对方读过时标为已读
     */
    suspend fun refreshStatus(imContext: IMSdk.IMSDKContext) {
        val dao = getIMDataBase(imContext.userDbQueue).messageDao()
        // The DAO also requires action SEND, so only this user's messages at status Sent are
        // checked.
        val sent = dao.queryByStatus(listOf(IMMessageStatus.Sent.value()))
        if (sent.isEmpty()) return
        // One request carries every candidate amid, and the reply's read array lists the ones the
        // other side has read.
        val answer = JSONObject(IMApi.post(imContext, "/messages/read", JSONObject().put("amids", JSONArray(sent.map { it.amid }))))
        val read = answer.getJSONArray("read").let { array -> List(array.length()) { array.getString(it) } }
        // Example: sent amids a, b and c with read [b] change only b to Readed.
        val changed = sent.filter { it.amid in read }.map { it.copy(status = IMMessageStatus.Readed.value()) }
        dao.insert(changed)
        postEvents(imContext, changed)
    }

    /**
     * 重新发送停在发送中或发送失败的消息：服务端收下的标为已发送，拒绝的标为发送失败
     */
    suspend fun retrySendMessages(oss: OSS?, imContext: IMSdk.IMSDKContext) {
        val dao = getIMDataBase(imContext.userDbQueue).messageDao()
        // Both Sending and Send_Failure are picked, so every call also retries messages that
        // failed before.
        val pending = dao.queryByStatus(listOf(IMMessageStatus.Sending.value(), IMMessageStatus.Send_Failure.value()))
        val sent = pending.map { message ->
            val body = JSONObject().put("amid", message.amid).put("chatId", message.aChatId)
                .put("type", message.type).put("content", message.content)
                .put("quoteAmid", message.quoteMid?.let { dao.queryByMid(it)?.amid })
            try {
                val answer = JSONObject(IMApi.post(imContext, "/messages/send", body))
                message.copy(status = IMMessageStatus.Sent.value(), sequence = answer.getLong("sequence"), sendTime = answer.getLong("createTime"))
            } catch (e: IMApiException) {
                // Only IMApiException marks a failure. Any other exception leaves map early and
                // nothing is written, because the insert comes after the loop.
                message.copy(status = IMMessageStatus.Send_Failure.value())
            }
        }
        dao.insert(sent)
        postEvents(imContext, sent)
    }

    /**
     * 每个会话发出一个消息事件
     */
    internal fun postEvents(imContext: IMSdk.IMSDKContext, messages: List<IMMessage>) {
        // Three messages across two chats produce two events, each carrying that chat's mids.
        messages.groupBy { it.chatId }.forEach { (chatId, list) ->
            imContext.nc.post(IMMessageEvent.create(list.map { it.mid }.toMutableSet(), chatId))
        }
    }
}

/**
 * 服务端消息 -> 数据库消息
 */
internal fun JSONObject.toIMMessage(ak: String, me: String): IMMessage {
    val sender = getString("sender")
    // mid is MessageId.create(amid, ak), so the same server message always maps to the same key
    // and insertNew skips repeats. chatId and aChatId both take the server chatId, and all three
    // times take createTime. status starts at Sent, an empty quoteAmid gives no quote, and action
    // is SEND when the sender is the current uid.
    return IMMessage(
        mid = MessageId.create(getString("amid"), ak),
        amid = getString("amid"),
        chatId = getString("chatId"),
        aChatId = getString("chatId"),
        sequence = getLong("sequence"),
        sender = sender,
        status = IMMessageStatus.Sent.value(),
        type = getInt("type"),
        content = getString("content"),
        quoteMid = optString("quoteAmid").ifEmpty { null }?.let { MessageId.create(it, ak) },
        createTime = getLong("createTime"),
        sendTime = getLong("createTime"),
        displayTime = getLong("createTime"),
        action = if (sender == me) IMMessage.IMMessageAction.SEND else IMMessage.IMMessageAction.RECEIVE,
        onlyTwo = getInt("onlyTwo")
    )
}
