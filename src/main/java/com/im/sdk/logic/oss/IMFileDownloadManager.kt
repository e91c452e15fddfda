package com.im.sdk.logic.oss

import com.im.common.oss.OSS
import com.im.sdk.IMSdk

object IMFileDownloadManager {

    /**
     * 开始或继续下载消息中的文件；type 1 自动下载，2 点击下载
     */
    suspend fun grabDownload(mid: String, objectId: String, bucketId: String, type: Int, oss: OSS?, imContext: IMSdk.IMSDKContext) {
        TODO("The file download page and the SDK-init cover")
    }

    suspend fun pauseDownload(mid: String, objectId: String, oss: OSS?, imContext: IMSdk.IMSDKContext) {
        TODO("The file download page and the SDK-init cover")
    }
}
