package com.im.sdk.logic

import com.im.sdk.IMSdk

/**
 * 登录：向服务端登录，保存用户，发出初始化状态，再启动登录后的任务
 */
class IMLoginLogic {

    suspend fun login(imSDK: IMSdk, authCode: String) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }
}
