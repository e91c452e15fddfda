package com.im.sdk.logic

import com.im.sdk.IMSdk

/**
 * 监听应用前后台切换：更新 isBackground 并上报设备状态，回到前台时刷新
 */
fun initAppStatusChange(imSDK: IMSdk) {
    TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
}
