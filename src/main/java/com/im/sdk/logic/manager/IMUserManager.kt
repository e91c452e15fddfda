package com.im.sdk.logic.manager

import com.im.sdk.IMSdk
import com.im.sdk.logic.info.UserInfo

object IMUserManager {

    suspend fun getUserInfo(uid: String?, imContext: IMSdk.IMSDKContext): UserInfo? {
        TODO("Message cells: quote clicks, quote names, search highlight and file click status")
    }
}
