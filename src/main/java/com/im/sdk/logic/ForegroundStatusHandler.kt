/*
 * On return to foreground, it stops when no shared user id is stored. Otherwise it launches four
 * concurrent child coroutines in the caller's scope: chat setting sync, message status refresh,
 * retry, and group incremental update.
 */
package com.im.sdk.logic

import com.im.sdk.IMSdk
import com.im.sdk.db.cache.getShareUserId
import com.im.sdk.db.getIMDataBase
import com.im.sdk.logic.manager.IMConversationApiManager
import com.im.sdk.logic.manager.IMConversationManager
import com.im.sdk.logic.manager.IMManager
import com.im.sdk.logic.manager.IMMessageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 回到前台时调用：存在已登录用户则并发启动各项刷新任务
 *
 * @param imContext 共享上下文 [IMSdk.IMSDKContext]
 */
suspend fun CoroutineScope.handleForegroundStatus(
    imSDK: IMSdk,
    imContext: IMSdk.IMSDKContext
) {
    val shareUserId = getShareUserId(imContext)
    if(shareUserId.isBlank()){
        // 没有登录用户，退出
        return
    }
    // The function returns after launching, without waiting for these jobs.
    launch {
        IMConversationManager.syncAllRemoteChatSetting(imContext)
    }
    launch {
        IMMessageManager.getInstance().refreshStatus(imContext)
    }
    // 重试，传入的OSS可能为null
    launch {
        IMManager.retry(imSDK.mOss, imContext)
    }
    // 存在会话时增量更新群信息
    launch {
        // A null or empty id list skips the group update. Otherwise the ids are copied into a
        // mutable list for the API.
        val list = getIMDataBase(imContext.userDbQueue).conversationDao().queryChatIds()
        if (!list.isNullOrEmpty()) {
            IMConversationApiManager.groupIncrementalUpdate(list.toMutableList(), imContext)
        }
    }
}
