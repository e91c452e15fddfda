package com.im.sdk.logic.bucket

import com.im.sdk.IMSdk

/**
 * OSS 用的 STS 临时凭证
 */
class STSLogic private constructor() {

    companion object {
        private val instance = STSLogic()
        fun getInstance1() = instance
    }

    suspend fun init(imContext: IMSdk.IMSDKContext) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }
}
