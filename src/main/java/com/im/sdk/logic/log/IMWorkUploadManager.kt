package com.im.sdk.logic.log

import com.im.common.oss.OSS
import com.im.sdk.IMSdk

enum class IMWorkUploadManager {
    INSTANCE;

    /**
     * 通过 OSS 上传 SDK 的日志文件，上传成功的删除
     */
    suspend fun uploadLogs(imContext: IMSdk.IMSDKContext, oss: OSS?) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }
}
