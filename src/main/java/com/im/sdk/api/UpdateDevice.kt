/*
 * Posts the status as JSON; IMApi errors reach the caller.
 */
package com.im.sdk.api

import com.im.sdk.IMSdk
import org.json.JSONObject

object UpdateDevice {

    /**
     * 向服务端报告设备状态：0 后台，1 前台
     */
    suspend fun execute(status: Int, imContext: IMSdk.IMSDKContext) {
        IMApi.post(imContext, "/device/status", JSONObject().put("status", status))
    }
}
