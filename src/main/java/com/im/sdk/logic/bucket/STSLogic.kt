/*
 * Holds one process-wide STS token; init fetches /sts and replaces the token.
 */
package com.im.sdk.logic.bucket

import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import org.json.JSONObject

/**
 * OSS 用的 STS 临时凭证
 */
class STSLogic private constructor() {

    companion object {
        private val instance = STSLogic()
        fun getInstance() = instance
    }

    /**
     * Volatile so that other threads see a newly set token; the value is null until init succeeds.
     */
    @Volatile
    var token: String? = null
        private set

    /**
     * 向服务端取新的凭证
     */
    suspend fun init(imContext: IMSdk.IMSDKContext) {
        token = JSONObject(IMApi.get(imContext, "/sts")).getString("token")
    }
}
