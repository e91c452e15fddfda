/*
 * Runs file downloads as coroutines on the OSS scope, tracked in jobs by download id. Each state
 * change is saved to the download row and posted as an IMFileTransferEvent. pauseDownload cancels
 * a job, and resumeUnfinished restarts rows left in progress.
 */
package com.im.sdk.logic.oss

import com.im.common.oss.IMFileTransferEvent
import com.im.common.oss.OSS
import com.im.common.oss.constant.IMFileTransferStatus
import com.im.common.oss.filemanager.FileCacheServerImpl
import com.im.sdk.IMSdk
import com.im.sdk.db.entity.IMFileDownload
import com.im.sdk.db.getIMDataBase
import com.im.sdk.id.IMFileDownloadId
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 消息文件的下载：文件存入缓存目录，状态记在下载记录中，并发出传输事件
 */
object IMFileDownloadManager {

    /**
     * An entry exists only while its job runs, because the finally block removes it.
     */
    private val jobs = ConcurrentHashMap<String, Job>()

    /**
     * 开始或继续下载消息中的文件；type 1 自动下载，2 点击下载
     */
    suspend fun grabDownload(mid: String, objectId: String, bucketId: String, type: Int, oss: OSS?, imContext: IMSdk.IMSDKContext) {
        oss ?: return
        val id = IMFileDownloadId.create(mid, objectId)
        // 已在下载或已下载完成的不再下载：续传读到的进度可能已过时
        val file = File(FileCacheServerImpl.INSTANCE.fileCacheDirectory + objectId)
        if (jobs[id]?.isActive == true || file.exists()) return
        val dao = getIMDataBase(imContext.userDbQueue).fileDownloadDao()
        val row = IMFileDownload(id, mid, objectId, bucketId, type, 0)
        // Each save writes a copy of the row with the new progress or status value and posts the
        // matching event.
        suspend fun save(status: Int) {
            dao.insert(row.copy(progress = status))
            imContext.nc.post(IMFileTransferEvent(objectId, status))
        }
        // Resets the row to 0 before starting, overwriting any earlier pause or failure status.
        save(0)
        jobs[id] = oss.scope.launch {
            try {
                oss.download(bucketId, objectId, file) { save(it) }
                save(IMFileTransferStatus.Success.value())
            } catch (e: CancellationException) {
                // Cancellation comes from pauseDownload. NonCancellable lets the suspending save
                // finish inside the cancelled coroutine, so the Pause status is stored.
                withContext(NonCancellable) { save(IMFileTransferStatus.Pause.value()) }
            } catch (e: IOException) {
                // Exception types other than these two are not caught here.
                save(IMFileTransferStatus.Failure.value())
            } finally {
                jobs.remove(id)
            }
        }
    }

    /**
     * 暂停下载，已收到的部分留待续传
     */
    suspend fun pauseDownload(mid: String, objectId: String, oss: OSS?, imContext: IMSdk.IMSDKContext) {
        // cancelAndJoin returns only after the job's Pause save and cleanup have finished; an
        // unknown id does nothing.
        jobs[IMFileDownloadId.create(mid, objectId)]?.cancelAndJoin()
    }

    /**
     * 继续停在传输中的下载（上次运行中断的）
     */
    internal suspend fun resumeUnfinished(oss: OSS, imContext: IMSdk.IMSDKContext) {
        getIMDataBase(imContext.userDbQueue).fileDownloadDao().queryUnfinished().forEach {
            // grabDownload still skips rows whose job is active or whose file already exists.
            grabDownload(it.mid, it.objectId, it.bucketId ?: "", it.type, oss, imContext)
        }
    }
}
