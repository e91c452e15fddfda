package com.im.common.oss

import android.content.Context
import com.im.common.net.NetworkObserver
import com.im.sdk.db.entity.BucketInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * 对象存储客户端：上传、下载与传输进度
 */
class OSS(context: Context, private val baseUrl: String) {

    val networkObserver: NetworkObserver? = NetworkObserver(context)

    private val progress = ConcurrentHashMap<String, Int>()

    /**
     * 正在传输的文件最近的进度 0..100
     */
    fun getDownloadFileProgressByEventValue(objectId: String): Int? = progress[objectId]

    suspend fun syncUploadBucketInfo(bucketId: String?): BucketInfo? {
        TODO("The file download page and the SDK-init cover")
    }

    /**
     * 继续上次未完成的下载
     */
    suspend fun initRetryDownloadFiles() {
        TODO("The file download page and the SDK-init cover")
    }
}
