/*
 * Looks up a quoted file's live download progress and its stored transfer status, then switches to
 * the main thread. There it builds a QuoteMessageFileClick with both values and invokes it at
 * once. The caller starts this on Dispatchers.IO.
 */
package com.im.sdk.view.message.cellview

import com.im.common.oss.constant.IMFileTransferStatus
import com.im.sdk.db.dao.IMFileDownloadDbManager
import com.im.sdk.id.IMFileDownloadId
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.view.mediapreview.ext.getObjectId
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.StrategyVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询引用消息文件的下载进度与状态，并在主线程刷新显示
 */
internal suspend fun downloadQuoteFile(view:IMTextContentMessageCellView,url:String,message: IMMessage,quoteMessageVo: IMMessageVo,item: IMMessageVo,strategyVo: StrategyVo){
    // The result is null when moss is null.
    val progress = view.moss?.getDownloadFileProgressByEventValue(url.getObjectId())
    // The key combines the quoting message's mid, or an empty string, with the object id taken
    // from url.
    val businessId =IMFileDownloadId.create(message.mid ?: "", url.getObjectId())
    val fileDownloadList = IMFileDownloadDbManager.getFileDownloads(mutableListOf(businessId),view.imContext)
    // Only the first record counts. With no record, the status falls back to Default.
    val status = fileDownloadList.getOrNull(0)?.progress?:IMFileTransferStatus.Default.value()
    withContext(Dispatchers.Main){
        QuoteMessageFileClick(status,url,view,quoteMessageVo,item,strategyVo,progress)()
    }
}
