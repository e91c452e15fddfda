/*
 * Resolves group member info from the local table, falling back to a single server fetch whose
 * result is cached.
 */
package com.im.sdk.logic.manager

import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import com.im.sdk.api.IMApiException
import com.im.sdk.db.entity.GroupMemberInfo
import com.im.sdk.db.getIMDataBase
import org.json.JSONObject

class IMGroupMemberManager private constructor() {

    companion object {
        val instance = IMGroupMemberManager()
    }

    /**
     * 群成员信息：先读数据库，没有时向服务端取并存下；取不到时没有名称
     */
    suspend fun getGroupMemberInfo(chatId: String, uid: String, imContext: IMSdk.IMSDKContext): GroupMemberInfo {
        val dao = getIMDataBase(imContext.userDbQueue).userDao()
        // Stored rows are returned as they are and are never refreshed here.
        dao.queryMember(chatId, uid)?.let { return it }
        return try {
            val json = JSONObject(IMApi.get(imContext, "/group/member?chatId=$chatId&uid=$uid"))
            GroupMemberInfo(chatId, uid, json.optString("userName").ifEmpty { null }).also { dao.insertMember(it) }
        } catch (e: IMApiException) {
            GroupMemberInfo(chatId, uid)
        }
    }
}
