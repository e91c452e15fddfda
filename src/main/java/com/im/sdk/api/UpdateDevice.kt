package com.im.sdk.api

import com.im.sdk.IMSdk

object UpdateDevice {

    /**
     * 向服务端报告设备状态：0 后台，1 前台
     */
    suspend fun execute(status: Int, imContext: IMSdk.IMSDKContext) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }
}
