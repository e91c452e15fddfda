/*
 * Moves files between the device and the server's object storage. put sends bytes and download
 * streams into a .part file that later attempts resume from; both go through withSts, which
 * fetches a token lazily and retries once on 403. While a download runs, its latest percent sits
 * in the progress map, which getDownloadFileProgressByEventValue reads. syncUploadBucketInfo
 * fetches a bucket's JSON and stores it in the current user's database.
 */
package com.im.common.oss

import android.content.Context
import com.im.common.net.NetworkObserver
import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import com.im.sdk.api.IMApiException
import com.im.sdk.db.entity.BucketInfo
import com.im.sdk.db.getIMDataBase
import com.im.sdk.logic.bucket.STSLogic
import com.im.sdk.logic.oss.IMFileDownloadManager
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 对象存储客户端：上传、断点续传的下载与传输进度；请求带 STS 凭证
 */
class OSS(context: Context, private val imContext: IMSdk.IMSDKContext) {

    /**
     * Created with OSS, so the network callback is registered as soon as OSS exists;
     * IMSdk.registerNetworkListener attaches its listener here.
     */
    val networkObserver: NetworkObserver? = NetworkObserver(context)

    /** 下载在此运行，不随页面结束 */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Keyed by objectId; report writes it and the finally block of download clears it, so a
     * finished, failed or cancelled download reads as null.
     */
    private val progress = ConcurrentHashMap<String, Int>()

    /**
     * 正在传输的文件最近的进度 0..100
     */
    fun getDownloadFileProgressByEventValue(objectId: String): Int? = progress[objectId]

    /**
     * 从服务端取存储桶并存入 tmm_bucket_info；取不到时为 null
     */
    suspend fun syncUploadBucketInfo(bucketId: String?): BucketInfo? {
        // Null or empty ids return null without a request.
        if (bucketId.isNullOrEmpty()) return null
        val json = try {
            JSONObject(IMApi.get(imContext, "/bucket?bucketId=$bucketId"))
        } catch (e: IMApiException) {
            // Only server refusals map to null; other IO errors, malformed JSON or a missing
            // bucketId propagate.
            return null
        }
        val bucket = BucketInfo(json.getString("bucketId"), json.optString("endpoint"), json.optString("provider"))
        // Reads userDbQueue, which throws if it has not been assigned yet.
        getIMDataBase(imContext.userDbQueue).bucketDao().insert(bucket)
        return bucket
    }

    /**
     * 继续上次未完成的下载
     */
    suspend fun initRetryDownloadFiles() {
        IMFileDownloadManager.resumeUnfinished(this, imContext)
    }

    suspend fun put(bucketId: String, objectId: String, bytes: ByteArray) {
        // IMApi.request throws IMApiException from status 400 up, so a 403 here reaches the retry
        // in withSts.
        withSts { token -> IMApi.request(imContext, "PUT", "/oss/$bucketId/$objectId", bytes, mapOf(STS_HEADER to token)) }
    }

    /**
     * 下载到 file：已有的 file.part 从其长度续传；每收到一段报告进度 0..100
     */
    suspend fun download(bucketId: String, objectId: String, file: File, onProgress: suspend (Int) -> Unit) =
        withSts { token -> download(bucketId, objectId, file, token, onProgress) }

    private suspend fun download(bucketId: String, objectId: String, file: File, token: String, onProgress: suspend (Int) -> Unit) =
        withContext(Dispatchers.IO) {
            // The .part file survives failed or cancelled attempts; its length is where the next
            // attempt starts.
            val part = File(file.path + ".part")
            val connection = URL("${imContext.baseUrl}/oss/$bucketId/$objectId").openConnection() as HttpURLConnection
            try {
                connection.setRequestProperty(STS_HEADER, token)
                // A part of 1000 bytes asks for bytes 1000 onward; with no part file its length is
                // 0, so the whole object is requested.
                connection.setRequestProperty("Range", "bytes=${part.length()}-")
                // Throwing IMApiException here is what lets withSts retry a 403.
                if (connection.responseCode >= 400) throw IMApiException(connection.responseCode)
                // A Content-Range of "bytes 1000-4999/5000" gives 5000, the full size, so the
                // percent includes bytes from earlier attempts; without that header the body
                // length is used.
                val total = connection.getHeaderField("Content-Range")?.substringAfter('/')?.toLong() ?: connection.contentLengthLong
                var done = part.length()
                connection.inputStream.use { input ->
                    FileOutputStream(part, true).use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            // Checked before each read: a cancelled job stops here with the data
                            // so far left in .part, and the finally block still runs.
                            ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // With 2500 of 5000 bytes done this reports 50; coerceAtLeast(1)
                            // avoids dividing by 0 or -1 when the size is unknown, and the cap
                            // keeps such cases at 100.
                            report(objectId, (done * 100 / total.coerceAtLeast(1)).toInt().coerceAtMost(100), onProgress)
                        }
                    }
                }
                // Reached only after the stream ends, so an interrupted download leaves its data
                // under the .part name.
                part.renameTo(file)
            } finally {
                connection.disconnect()
                progress.remove(objectId)
            }
        }

    private suspend fun report(objectId: String, percent: Int, onProgress: suspend (Int) -> Unit) {
        // Stored before the callback runs, so a reader of the map sees the value the callback is
        // given.
        progress[objectId] = percent
        onProgress(percent)
    }

    /**
     * 带着 STS 凭证执行；没有凭证或被拒（403，凭证过期）时取新的再试一次
     */
    private suspend fun <T> withSts(block: suspend (String) -> T): T {
        // One shared STSLogic instance; its token is fetched only when none is held yet.
        val sts = STSLogic.getInstance()
        if (sts.token == null) sts.init(imContext)
        return try {
            block(sts.token ?: "")
        } catch (e: IMApiException) {
            // Other status codes and non-API exceptions propagate; the retry happens once, so a
            // second 403 reaches the caller.
            if (e.code != 403) throw e
            sts.init(imContext)
            block(sts.token ?: "")
        }
    }

    private companion object {
        const val STS_HEADER = "X-Sts-Token"
    }
}
