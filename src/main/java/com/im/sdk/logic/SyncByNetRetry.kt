/*
 * Forwards the network retry step to IMManager with the SDK's mOss.
 */
package com.im.sdk.logic

import com.im.sdk.IMSdk
import com.im.sdk.logic.manager.IMManager

suspend fun syncByNetRetry(imSDK: IMSdk, imContext: IMSdk.IMSDKContext){
    IMManager.retry(imSDK.mOss, imContext)
}
