/*
 * Coordinates post-login sync. retry resends pending messages and resumes downloads, while sync
 * pulls new server messages past the saved sequence, stores them, advances the cursor, updates
 * each chat's last message and posts one event per chat.
 */
package com.im.sdk.logic.manager

import androidx.lifecycle.LifecycleOwner
import com.im.common.db.event.EventCenter
import com.im.common.oss.OSS
import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import com.im.sdk.db.cache.getLastSequence
import com.im.sdk.db.cache.getShareUserId
import com.im.sdk.db.cache.saveLastSequence
import com.im.sdk.db.event.InitSdkEvent
import com.im.sdk.db.getIMDataBase

object IMManager {

    /**
     * 重试发送失败的消息与未完成的下载
     */
    suspend fun retry(oss: OSS?, imContext: IMSdk.IMSDKContext) {
        IMMessageManager.getInstance().retrySendMessages(oss, imContext)
        oss?.initRetryDownloadFiles()
    }

    /**
     * 同步登录用户在服务端的新消息，每个会话发出一个消息事件
     */
    suspend fun sync(imSDK: IMSdk) {
        val imContext = imSDK.imContext
        val me = getShareUserId(imContext)
        // Fetches only messages after the saved sequence, which is 0 before the first sync.
        val messages = IMApi.getArray(imContext, "/messages?after=${getLastSequence()}")
            .map { it.toIMMessage(imContext.userDbQueue.ak, me) }
        if (messages.isEmpty()) return
        // IGNORE keeps rows already stored under the same mid, so a local copy whose status has
        // moved on is not reset to Sent.
        getIMDataBase(imContext.userDbQueue).messageDao().insertNew(messages)
        // The cursor is saved after the insert, so a failed insert leaves it where it was.
        // Sequences 41, 42 and 57 store 57.
        saveLastSequence(messages.maxOf { it.sequence })
        messages.groupBy { it.chatId }.forEach { (chatId, list) ->
            val last = list.maxBy { it.sequence }
            IMConversationManager.updateConversation(imContext, chatId) {
                // In each chat, the message with the highest sequence becomes the conversation's
                // last message.
                it.copy(lastMid = last.mid, lastMessageIndex = last.sequence, timeStamp = last.createTime)
            }
        }
        // Events are posted after the database writes, so listeners that re-read by mid find the
        // rows.
        IMMessageManager.getInstance().postEvents(imContext, messages)
    }

    /**
     * 注册 SDK 初始化状态回调；owner 销毁时自动移除
     */
    fun addInitSdkCallBack(owner: LifecycleOwner?, listener: InitSdkEvent.InitSdkListener): EventCenter<InitSdkEvent> =
        EventCenter(owner, InitSdkEvent::class.java) { listener.onInitSdk(it.data) }
}
