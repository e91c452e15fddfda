/*
 * Each call suspends until it finishes, so app status handling starts only after templates and
 * data have synced.
 */
package com.im.sdk.logic

import com.im.sdk.IMSdk
import com.im.sdk.logic.manager.IMManager
import com.im.sdk.logic.manager.IMTemplateManager

/**
 * 同步模板，再同步数据，最后注册前后台状态监听
 *
 * @param imContext 共享上下文 [IMSdk.IMSDKContext]
 */
suspend fun IMLoginLogic.startSyncAndInit(imSDK: IMSdk, imContext: IMSdk.IMSDKContext) {
    IMTemplateManager.getInstance().syncTemplates(imContext)
    IMManager.sync(imSDK = imSDK)
    initAppStatusChange(imSDK)
}
