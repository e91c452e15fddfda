/*
 * Uploads the SDK log directory through OSS under the current uid and removes each file once it
 * has been sent.
 */
package com.im.sdk.logic.log

import com.im.common.oss.OSS
import com.im.common.utils.IMUtils
import com.im.sdk.IMSdk
import com.im.sdk.db.cache.getShareUserId
import java.io.File

enum class IMWorkUploadManager {
    INSTANCE;

    /** SDK 日志文件所在目录 */
    val logDirectory: File get() = File(IMUtils.sApp.filesDir, "im_log")

    /**
     * 通过 OSS 上传 SDK 的日志文件，上传成功的删除
     */
    suspend fun uploadLogs(imContext: IMSdk.IMSDKContext, oss: OSS?) {
        oss ?: return
        val uid = getShareUserId(imContext)
        // listFiles returns null when the directory is missing, so nothing is uploaded;
        // subdirectories are skipped.
        logDirectory.listFiles()?.filter { it.isFile }?.forEach { file ->
            oss.put(LOG_BUCKET, "$uid/${file.name}", file.readBytes())
            // The file is deleted only after put returns, so if put throws, this file and the rest
            // stay for the next call.
            file.delete()
        }
    }

    private companion object {
        const val LOG_BUCKET = "im-log"
    }
}
