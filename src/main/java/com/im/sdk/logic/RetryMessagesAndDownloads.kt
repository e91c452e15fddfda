/*
 * Message resend runs first and always gets the OSS reference, even when it is null; download
 * retry starts only afterwards.
 */
package com.im.sdk.logic

import com.im.sdk.IMSdk
import com.im.sdk.logic.manager.IMMessageManager

/**
 * 重新发送消息，OSS存在时再重试文件下载
 *
 * @param imContext 共享上下文 [IMSdk.IMSDKContext]
 */
suspend fun retryMessagesAndDownloads(imSDK: IMSdk, imContext: IMSdk.IMSDKContext) {
    IMMessageManager.getInstance().retrySendMessages(imSDK.mOss, imContext)
    imSDK.mOss?.initRetryDownloadFiles()
}
