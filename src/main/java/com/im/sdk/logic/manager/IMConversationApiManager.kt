/*
 * Pulls group names and avatars from the server and writes them into conversations through
 * IMConversationManager.updateConversation, using one transaction per group.
 */
package com.im.sdk.logic.manager

import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import org.json.JSONArray
import org.json.JSONObject

object IMConversationApiManager {

    /**
     * 增量更新这些会话中群的名称与头像
     */
    suspend fun groupIncrementalUpdate(chatIds: MutableList<String>, imContext: IMSdk.IMSDKContext) {
        // Sends the chat ids as a JSON array and expects a JSON array of group objects back.
        val groups = JSONArray(IMApi.post(imContext, "/group/update", JSONObject().put("chatIds", JSONArray(chatIds))))
        saveGroups(imContext, List(groups.length()) { groups.getJSONObject(it) })
    }

    /**
     * 同步最近变化的群
     */
    suspend fun syncRecentGroupChange(imSDK: IMSdk) {
        saveGroups(imSDK.imContext, IMApi.getArray(imSDK.imContext, "/group/recent"))
    }

    private suspend fun saveGroups(imContext: IMSdk.IMSDKContext, groups: List<JSONObject>) {
        groups.forEach { group ->
            IMConversationManager.updateConversation(imContext, group.getString("chatId")) {
                // optString yields an empty string for a missing field, and ifEmpty turns that
                // into null, so a group sent without a name or avatar has that stored value
                // cleared.
                it.copy(name = group.optString("name").ifEmpty { null }, avatar = group.optString("avatar").ifEmpty { null })
            }
        }
    }
}
