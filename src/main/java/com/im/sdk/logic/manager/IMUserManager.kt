/*
 * Resolves a user from the local table, falling back to a single server fetch whose result is
 * cached.
 */
package com.im.sdk.logic.manager

import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import com.im.sdk.api.IMApiException
import com.im.sdk.db.getIMDataBase
import com.im.sdk.logic.info.UserInfo
import org.json.JSONObject

object IMUserManager {

    /**
     * 用户信息：先读数据库，没有时向服务端取并存下；取不到为 null
     */
    suspend fun getUserInfo(uid: String?, imContext: IMSdk.IMSDKContext): UserInfo? {
        if (uid.isNullOrEmpty()) return null
        val dao = getIMDataBase(imContext.userDbQueue).userDao()
        dao.query(uid)?.let { return it }
        val json = try {
            JSONObject(IMApi.get(imContext, "/user?uid=$uid"))
        } catch (e: IMApiException) {
            return null
        }
        // Fetched users have no avatar and no name3, so showName uses name, or the uid when the
        // name came back empty.
        return UserInfo(uid, json.optString("aUid"), null, json.optString("name").ifEmpty { null }).also { dao.insert(it) }
    }
}
