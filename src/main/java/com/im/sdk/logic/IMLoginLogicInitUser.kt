/*
 * Starts the post-login background work as separate coroutines in the caller's scope and returns
 * without waiting for any of them. Each launched job runs on its own, so the jobs can finish in
 * any order, and how one job's failure affects the others depends on the scope's job type. Only
 * the log upload runs directly in the calling coroutine.
 */
package com.im.sdk.logic

import com.im.sdk.IMSdk
import com.im.sdk.db.cache.saveMapKey
import com.im.sdk.logic.log.IMWorkUploadManager
import com.im.sdk.logic.manager.IMConversationApiManager
import com.im.sdk.logic.manager.IMConversationManager
import com.im.sdk.logic.manager.IMMessageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 拆那些 非阻塞的流程；
 */
suspend fun IMLoginLogic.initUserLaunches(scope: CoroutineScope, imSDK: IMSdk, imContext: IMSdk.IMSDKContext){
        scope.launch { syncDefaultBrowse(imSDK) }
        scope.launch { startSyncAndInit(imSDK, imContext) }
        scope.launch { retryMessagesAndDownloads(imSDK, imContext) }
        scope.launch { updateDeviceStatus(imSDK, imContext) }
        /**
         * sync all chat settings
         */
        scope.launch { IMConversationManager.syncAllRemoteChatSetting(imContext) }
        /**
         * refresh the status of messages
         */
        scope.launch { IMMessageManager.getInstance().refreshStatus(imContext) }
        /**
         * 不等待所有后续的
         */
        scope.launch { IMConversationApiManager.syncRecentGroupChange(imSDK) }
        scope.launch {  }
        /**
         * save the mmap key
         */
        scope.launch { saveMapKey(imSDK.mMapKey) }
        // Called inline after every launch is queued, without waiting for those jobs to finish.
        IMWorkUploadManager.INSTANCE.uploadLogs(imSDK.imContext,imSDK.mOss)
    }
