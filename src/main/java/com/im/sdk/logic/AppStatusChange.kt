/*
 * Hooks the SDK's foreground/background callback and launches the reporting work on the SDK scope,
 * so the callback returns without waiting for it.
 */
package com.im.sdk.logic

import com.im.sdk.IMSdk
import kotlinx.coroutines.launch

/**
 * 监听应用前后台切换：更新 isBackground 并上报设备状态，回到前台时刷新
 */
fun initAppStatusChange(imSDK: IMSdk) {
    imSDK.appStatusListener = { background ->
        imSDK.isBackground = background
        imSDK.scope.launch { updateDeviceStatus(imSDK, imSDK.imContext) }
        if (!background) imSDK.scope.launch { handleForegroundStatus(imSDK, imSDK.imContext) }
    }
}
