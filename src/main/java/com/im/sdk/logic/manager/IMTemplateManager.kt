package com.im.sdk.logic.manager

import com.im.sdk.IMSdk

class IMTemplateManager private constructor() {

    companion object {
        private val instance = IMTemplateManager()
        fun getInstance1() = instance
    }

    suspend fun syncTemplates(imContext: IMSdk.IMSDKContext) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }
}
