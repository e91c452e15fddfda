package com.im.sdk.logic.manager

import com.im.common.oss.OSS
import com.im.sdk.IMSdk
import com.im.sdk.db.getIMDataBase
import com.im.sdk.logic.info.IMMessage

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
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }

    /**
     * 重新发送停在发送中或发送失败的消息
     */
    suspend fun retrySendMessages(oss: OSS?, imContext: IMSdk.IMSDKContext) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }
}
