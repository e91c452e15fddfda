/*
 * Keeps SDK settings in SharedPreferences. One global file records the signed-in uid, and every
 * other key lives in a per-user file named from that uid, so the uid must be stored before any
 * user key is read or written.
 */
package com.im.sdk.db.cache

import android.content.Context
import android.content.SharedPreferences
import com.im.common.utils.IMUtils
import com.im.sdk.IMSdk

// 全局缓存记录当前登录用户；其余键按用户分开存放
private fun globalCache(): SharedPreferences =
    IMUtils.sApp.getSharedPreferences("im_sdk_cache", Context.MODE_PRIVATE)

/**
 * The stored uid is read on every call, so once saveShareUser switches users, later ak, sequence
 * and map-key access goes to the new user's file.
 */
private fun userCache(): SharedPreferences =
    IMUtils.sApp.getSharedPreferences("im_sdk_cache_" + globalCache().getString(SHARE_USER_ID, ""), Context.MODE_PRIVATE)

private const val SHARE_USER_ID = "shareUserId"
private const val AK = "ak"
private const val MAP_KEY = "mapKey"
private const val LAST_SEQUENCE = "lastSequence"

fun getShareUserId(imContext: IMSdk.IMSDKContext): String = globalCache().getString(SHARE_USER_ID, "") ?: ""

/**
 * 记录登录用户与其 ak；uid 为空即退出登录
 */
fun saveShareUser(uid: String, ak: String) {
    globalCache().edit().putString(SHARE_USER_ID, uid).commit()
    // This runs after the synchronous commit above, so userCache() already resolves to the file of
    // the uid just saved.
    userCache().edit().putString(AK, ak).commit()
}

fun IMSdk.IMSDKContext.getAk(): String = userCache().getString(AK, "") ?: ""

fun getLastSequence(): Long = userCache().getLong(LAST_SEQUENCE, 0)

fun saveLastSequence(sequence: Long) {
    userCache().edit().putLong(LAST_SEQUENCE, sequence).commit()
}

fun getMapKey(): String = userCache().getString(MAP_KEY, "") ?: ""

fun saveMapKey(key: String) {
    userCache().edit().putString(MAP_KEY, key).commit()
}
