/*
 * Drives sign-in. The server's login reply fills the shared context and caches, then the user's
 * database is opened, and status is reported through InitSdkEvent before the post-login jobs
 * start.
 */
package com.im.sdk.logic

import com.im.common.oss.OSS
import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import com.im.sdk.api.IMApiException
import com.im.sdk.db.UserDbQueue
import com.im.sdk.db.cache.saveShareUser
import com.im.sdk.db.event.InitSdkEvent
import com.im.sdk.db.getIMDataBase
import com.im.sdk.db.model.IMShareMeModel
import java.io.IOException
import org.json.JSONObject

/**
 * 登录：向服务端登录，保存用户，打开用户数据库，发出初始化状态，再启动登录后的任务
 */
class IMLoginLogic {

    suspend fun login(imSDK: IMSdk, authCode: String) {
        val imContext = imSDK.imContext
        post(imSDK, InitSdkEvent.LOADING)
        val user = try {
            JSONObject(IMApi.post(imContext, "/login", JSONObject().put("authCode", authCode)))
        } catch (e: IOException) {
            // A 401 from IMApiException becomes TOKEN_ERROR, and any other IOException becomes
            // FAILED. Returning here leaves the previously saved user and context untouched.
            post(imSDK, if ((e as? IMApiException)?.code == 401) InitSdkEvent.TOKEN_ERROR else InitSdkEvent.FAILED)
            return
        }
        val uid = user.getString("uid")
        val ak = user.getString("ak")
        imContext.token = user.getString("token")
        // The user is saved here, before the database work below, so per-user cache reads that
        // follow use this uid.
        saveShareUser(uid, ak)
        imContext.me = IMShareMeModel(uid, user.optString("aUid"), user.optString("name"))
        imContext.userDbQueue = UserDbQueue(uid, ak)
        // Reading writableDatabase opens the database now rather than at the first query.
        getIMDataBase(imContext.userDbQueue).openHelper.writableDatabase
        imSDK.mOss = OSS(imSDK.application, imContext)
        imSDK.registerNetworkListener()
        // SUCCESS is posted only after the database, OSS and network listener are set up.
        post(imSDK, InitSdkEvent.SUCCESS)
        initUserLaunches(imSDK.scope, imSDK, imContext)
    }

    private fun post(imSDK: IMSdk, status: Int) =
        imSDK.imContext.nc.post(InitSdkEvent(InitSdkEvent.EventData(status)))
}
