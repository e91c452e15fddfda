/*
 * Applies server-side chat settings to conversation rows. Every change goes through
 * updateConversation, which reads, changes and rewrites one row inside a Room transaction.
 */
package com.im.sdk.logic.manager

import androidx.room.withTransaction
import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import com.im.sdk.db.cache.getShareUserId
import com.im.sdk.db.entity.ConversationEntity
import com.im.sdk.db.getIMDataBase

object IMConversationManager {

    /**
     * 同步所有会话设置（免打扰、置顶）
     */
    suspend fun syncAllRemoteChatSetting(imContext: IMSdk.IMSDKContext) {
        IMApi.getArray(imContext, "/chat/settings").forEach { setting ->
            updateConversation(imContext, setting.getString("chatId")) {
                // getString or getInt throws on a missing field, which ends the loop; settings
                // already written stay written.
                it.copy(isMute = setting.getInt("isMute"), isTop = setting.getInt("isTop"))
            }
        }
    }

    /**
     * 在一个事务中改写一个会话（并发的改写不互相覆盖）；没有时先建一个
     */
    internal suspend fun updateConversation(
        imContext: IMSdk.IMSDKContext, chatId: String, change: (ConversationEntity) -> ConversationEntity
    ) {
        val db = getIMDataBase(imContext.userDbQueue)
        db.withTransaction {
            val dao = db.conversationDao()
            // A missing row starts with only chatId and the current uid set before change runs on
            // it.
            dao.insert(change(dao.query(chatId) ?: ConversationEntity(chatId = chatId, uid = getShareUserId(imContext))))
        }
    }
}
