package com.im.sdk.logic

import com.im.sdk.IMSdk
import com.im.sdk.logic.bucket.STSLogic

/**
 * Runs in the caller's coroutine, so the caller resumes only after init returns.
 */
suspend fun syncByNetInit(imContext: IMSdk.IMSDKContext){
    // init the STS logic
    STSLogic.getInstance().init(imContext)
}
