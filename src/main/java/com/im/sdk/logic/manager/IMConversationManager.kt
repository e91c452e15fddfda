package com.im.sdk.logic.manager

import com.im.sdk.IMSdk

object IMConversationManager {

    /**
     * 同步所有会话设置（免打扰、置顶）
     */
    suspend fun syncAllRemoteChatSetting(imContext: IMSdk.IMSDKContext) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }
}
