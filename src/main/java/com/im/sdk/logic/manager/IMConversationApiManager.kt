package com.im.sdk.logic.manager

import com.im.sdk.IMSdk

object IMConversationApiManager {

    /**
     * 增量更新这些会话中群的名称与头像
     */
    suspend fun groupIncrementalUpdate(chatIds: MutableList<String>, imContext: IMSdk.IMSDKContext) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }

    /**
     * 同步最近变化的群
     */
    suspend fun syncRecentGroupChange(imSDK: IMSdk) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }
}
