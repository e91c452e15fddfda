/*
 * Works out a file message's download state and reports it to the chat delegate. Live OSS progress
 * and the stored download record are read first, then the decision and the delegate call run on
 * the main thread.
 */
package com.im.sdk.view.message.cellview

import com.blankj.utilcode.util.FileUtils
import com.im.common.oss.OSS
import com.im.common.oss.constant.IMFileTransferStatus
import com.im.common.utils.IMOssUtils
import com.im.sdk.IMSdk
import com.im.sdk.db.dao.IMFileDownloadDbManager
import com.im.sdk.id.IMFileDownloadId
import com.im.sdk.logic.content.IMAttachment
import com.im.sdk.view.ChatView
import com.im.sdk.view.mediapreview.ext.getObjectId
import com.im.sdk.view.vo.FileStatus
import com.im.sdk.view.vo.IMFileData
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.StrategyVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取文件下载状态
 */
suspend fun loadFileDownloadStatus(
    oss: OSS?,
    url: String,
    message: IMMessageVo,
    imContext: IMSdk.IMSDKContext,
    delegate: ChatView.ChatDelegate?,
    attachment: IMAttachment?,
    strategyVo: StrategyVo?
) {
    val progress = oss?.getDownloadFileProgressByEventValue(url.getObjectId())
    val businessId = IMFileDownloadId.create(message.mid ?: "", url.getObjectId())
    // Only the first record found for this message and object key is used; if none is found, this
    // is null.
    val download = IMFileDownloadDbManager.getFileDownloads(mutableListOf(businessId), imContext).getOrNull(0)
    // With no stored record, the status falls back to Default.
    val transferStatus = download?.progress ?: IMFileTransferStatus.Default.value()

    withContext(Dispatchers.Main) {
        // The file counts as downloaded from the stored status alone, or when the url names an
        // existing local file, whatever OSS reports.
        val isDownloaded = IMOssUtils.getProgress(transferStatus).first == 1 || FileUtils.isFileExists(url)
        // Null or out-of-range progress, such as 0 or 101, is reported as a failed download.
        if (!isDownloaded) {
            // A progress between 1 and 100 means the download is still running
            val status = if (progress != null && progress in 1..100) FileStatus.DOWN_LOADING else FileStatus.DOWN_FAIL
            delegate?.onFileMessageClick(
                message.amid,
                IMFileData(attachment?.name ?: "", url, status, strategyVo)
            )
        } else {
            delegate?.onFileMessageClick(
                message.amid,
                IMFileData(attachment?.name ?: "", url, FileStatus.DOWN_SUCCESS, strategyVo)
            )
        }
    }
}
