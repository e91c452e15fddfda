/*
 * Reads the background flag once at call time and sends it as status 0 or 1 through UpdateDevice.
 */
package com.im.sdk.logic

import com.im.sdk.IMSdk
import com.im.sdk.api.UpdateDevice

/**
 * 更新设备状态：后台为0，前台为1
 */
suspend fun updateDeviceStatus(imSDK: IMSdk, imContext: IMSdk.IMSDKContext) {
    // 0 in background, 1 in foreground.
    val status = if (imSDK.isBackground) 0 else 1
    UpdateDevice.execute(status, imContext)
}
