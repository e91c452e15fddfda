/*
 * Routes taps on the quoted part of an @-message cell according to the quoted message's type.
 * onClick applies a time-based debounce. handleClick then reads the cell's current item and calls
 * either the chat delegate or the cell's media preview delegate. File quotes take the longest
 * path: the path is confined to the cache directory, then the file is previewed, opened, or
 * fetched in a background coroutine. The only state kept between clicks is the last click
 * timestamp.
 */
package com.im.sdk.view.message.cellview

import android.os.SystemClock
import android.view.View
import java.io.File
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.im.common.oss.OSS
import com.im.common.oss.filemanager.FileCacheServerImpl
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.logic.content.IMAttachment
import com.im.sdk.logic.content.IMLocationMessageContent
import com.im.sdk.logic.manager.IMAtMessageManager
import com.im.sdk.view.ChatView
import com.im.sdk.view.vo.FileStatus
import com.im.sdk.view.vo.IMFileData
import com.im.sdk.view.vo.IMLocationVo
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.MediaPreviewType
import com.im.sdk.view.vo.StrategyVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IMAtMessageCellViewClickListener(
    private val debounceTime: Long,
    private val cellView: IMAtMessageCellView,
    private val delegate: ChatView.ChatDelegate?,
    private val oss: OSS,
    private val imContext: IMSdk.IMSDKContext
) : View.OnClickListener {

    /**
     * Elapsed-realtime millis of the latest click, whether handled or suppressed.
     */
    private var lastClickTime: Long = 0L

    /**
     * Zero disables the debounce. Otherwise the timestamp is refreshed on every click, so a burst
     * keeps extending the quiet window. With 500 ms, clicks at 1000, 1300 and 1700 handle only the
     * first, because each gap is measured from the previous click.
     */
    override fun onClick(v: View) {
        if (debounceTime == 0L) {
            handleClick(v)
            return
        }
        val nowTime: Long = SystemClock.elapsedRealtime()
        if (nowTime - lastClickTime > debounceTime) {
            handleClick(v)
        }
        lastClickTime = SystemClock.elapsedRealtime()
    }

    private fun handleClick(v: View) {
        val item: IMMessageVo = cellView.getItem(cellView.adapterPosition)
        // A missing quote, or one whose body is null or empty, counts as deleted and only shows a
        // toast.
        if (item.quoteMessageVo?.imMessageVo == null || item.quoteMessageVo?.imMessageVo?.messageBody.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.string_message_already_delete)
        } else {
            item.quoteMessageVo?.imMessageVo?.let {
                when(it.messageType){
                    // text
                    1 -> {
                        delegate?.onReferenceMessageClick(it.amid, it.originalMessageBody ?: "")
                    }
                    // image
                    2 -> {
                        cellView.mediaPreviewDelegate?.onMediaPreviewMessage(
                            it.amid,
                            it.aChatId, it.messageId,
                            thumbPath = it.imAttachment?.smallThumbFilePath
                        )
                    }
                    // video
                    4 -> {
                        cellView.mediaPreviewDelegate?.onMediaPreviewMessage(
                            it.amid,
                            it.aChatId, it.messageId,
                            thumbPath = it.imAttachment?.videoCover
                        )
                    }
                    // file
                    5 -> {
                        val fileAttachment: IMAttachment? = it.imAttachment
                        // The same path serves the existence checks, the opened file data and the
                        // background fetch.
                        val filePath: String = FileCacheServerImpl.INSTANCE.fileCacheDirectory + fileAttachment?.objectId + "." + fileAttachment?.fileFormat
                        // Returns silently when the built path escapes the cache directory or
                        // equals it.
                        if (!isInsideCacheDirectory(filePath)) return
                        // Matching is case-insensitive. For example, "JPG" maps to an image, while
                        // "pdf" or a null format falls to UNKNOWN.
                        val previewType: MediaPreviewType = when (fileAttachment?.fileFormat?.lowercase()) {
                            "mp4", "mov", "m4v" -> {
                                MediaPreviewType.MEDIA_FILE_VIDEO
                            }
                            "bmp", "gif", "jpg", "jpeg", "png", "webp" -> {
                                MediaPreviewType.MEDIA_FILE_IMAGE
                            }
                            else -> {
                                MediaPreviewType.UNKNOWN
                            }
                        }
                        // Always carries the UNKNOWN ordinal, whatever previewType is.
                        val strategyVo = StrategyVo(it.amid, MediaPreviewType.UNKNOWN.ordinal)
                        if (FileUtils.isFileExists(filePath) && previewType != MediaPreviewType.UNKNOWN) {
                            // Only images pass their path to the previewer; videos get an empty
                            // string.
                            val imagePath: String = if (previewType != MediaPreviewType.MEDIA_FILE_IMAGE) "" else filePath
                            cellView.mediaPreviewDelegate?.onMediaPreviewFile(it.amid, previewType, imagePath = imagePath)
                        }else if (FileUtils.isFileExists(filePath)) {
                            delegate?.onFileMessageClick(
                                it.amid,
                                IMFileData(fileAttachment?.name ?: "", filePath, FileStatus.DOWN_SUCCESS, strategyVo)
                            )
                        } else {
                            // not cached yet: fetch it in the background
                            (cellView.context as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.IO) {
                                // Runs only when the cell's context is a LifecycleOwner, on the IO
                                // dispatcher, and is cancelled when that owner's lifecycle is
                                // destroyed. Without such a context the click does nothing.
                                loadFileDownloadStatus(oss, filePath, it, imContext, delegate, fileAttachment, strategyVo)
                            }
                        }
                    }
                    // location
                    13 -> {
                        // A location quote without location content ends the click with no action.
                        val locationMessageContent: IMLocationMessageContent = it.imLocationMessageContent ?: return
                        delegate?.onLocationMessageClick(it.amid, IMLocationVo(locationMessageContent.lat.toBigDecimal().toDouble(), locationMessageContent.lon.toBigDecimal().toDouble(), locationMessageContent.zoom, locationMessageContent.desc, locationMessageContent.addr))
                    }
                    // @ message
                    15 -> {
                        // The @ items and user list are rendered to text, then handled like a
                        // quoted text message.
                        val atContent: String =  IMAtMessageManager.instance.getTextAtMessage(it.chatId, it.imAtMessageContent?.items, it.atUserList)
                        delegate?.onReferenceMessageClick(it.amid, atContent)
                    }
                    // moment
                    10 -> {
                        // The body is already known to be non-empty from the deleted-message
                        // check.
                        it.messageBody.let { body ->
                            delegate?.onMomentMessageClick(it.amid, body)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links, and Path.startsWith matches whole
     * name elements. So for base /d/cache, /d/cache/f.pdf passes, while /d/cacheX/f.pdf, /d/f.pdf
     * and /d/cache itself fail.
     */
    private fun isInsideCacheDirectory(filePath: String): Boolean {
        val base = File(FileCacheServerImpl.INSTANCE.fileCacheDirectory).canonicalFile.toPath()
        val target = File(filePath).canonicalFile.toPath()
        return target != base && target.startsWith(base)
    }
}
