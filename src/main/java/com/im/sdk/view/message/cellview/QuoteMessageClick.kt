/*
 * Handles a tap on the quote block of a text message cell and sends it to the right delegate
 * callback. When message is flagged deleted, it posts an IMMessageEvent for the cell's item and
 * replaces the quote preview with a deleted notice. Otherwise it branches on the quoted message
 * type. For file quotes, a cached media file opens in the preview and any other cached file opens
 * as a file. An uncached file starts an IO coroutine that runs downloadQuoteFile.
 */
package com.im.sdk.view.message.cellview

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileUtils
import com.im.common.oss.filemanager.FileCacheServerImpl
import com.im.sdk.R
import com.im.sdk.db.event.IMMessageEvent
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.logic.manager.IMAtMessageManager
import com.im.sdk.view.ext.gone
import com.im.sdk.view.vo.FileStatus
import com.im.sdk.view.vo.IMFileData
import com.im.sdk.view.vo.IMLocationVo
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.MediaPreviewType
import com.im.sdk.view.vo.StrategyVo
import java.math.BigDecimal
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//引用消息item点击
internal fun quoteMessageClick(
    message: IMMessage,
    quoteMessageVo: IMMessageVo,
    view:IMTextContentMessageCellView,
    item: IMMessageVo
){
    //删除
    if (message.isDelete){
        // The event carries only item's amid and chatId, not the quoted message's ids.
        view.imContext.nc.post(
            IMMessageEvent.create(
                mutableSetOf(item.amid),
                item.chatId
            )
        )
        // If stubQuoteMessage or its get() yields null, both lookups are null, the safe calls
        // below skip the view changes, and only the event is posted.
        val tvQuoteMessageName = view.stubQuoteMessage?.get()?.findViewById<AppCompatTextView>(R.id.tvQuoteMessageName)
        val tvQuoteMessageContent = view.stubQuoteMessage?.get()?.findViewById<AppCompatTextView>(R.id.tvQuoteMessageContent)
        tvQuoteMessageName?.gone()
        tvQuoteMessageContent?.text=view.context.getString(R.string.string_message_already_delete)
        return
    }
    //原始内容
    when(quoteMessageVo.messageType){
        //文本
        1->{
            // Passes the original body, or an empty string when it is null.
            view.delegate?.onReferenceMessageClick(quoteMessageVo.amid,quoteMessageVo.originalMessageBody?:"")
        }
        //图片
        2->{
            // Images and videos make the same preview call, and the thumbnail path may be null.
            view.mediaPreviewDelegate?.onMediaPreviewMessage(quoteMessageVo.amid,quoteMessageVo.aChatId,quoteMessageVo.messageId,view.view,quoteMessageVo.imAttachment?.smallThumbFilePath)
        }
        //视频
        4->{
            view.mediaPreviewDelegate?.onMediaPreviewMessage(quoteMessageVo.amid,quoteMessageVo.aChatId,quoteMessageVo.messageId,view.view,quoteMessageVo.imAttachment?.smallThumbFilePath)
        }
        //文件
        5->{
            val attachment = quoteMessageVo.imAttachment
            // strategyVo keeps the UNKNOWN ordinal whatever type is detected below, and it is used
            // only on the file-open and download paths.
            var strategyVo=StrategyVo(quoteMessageVo.amid,MediaPreviewType.UNKNOWN.ordinal)
            var mediaFileType= MediaPreviewType.UNKNOWN
            // Example: objectId "abc" and format "PDF" give "<cacheDir>abc.PDF". A null attachment
            // puts the text "null" in both places.
            val url = FileCacheServerImpl.INSTANCE.fileCacheDirectory+attachment?.objectId+"."+attachment?.fileFormat
            // Locale.ROOT lets "JPG" match "jpg" on any device locale, while the path above keeps
            // the original case.
            when(attachment?.fileFormat?.lowercase(Locale.ROOT)){
                "bmp","gif","jpg","png","jpeg","webp"->{
                    mediaFileType= MediaPreviewType.MEDIA_FILE_IMAGE
                }
                "m4v","mp4","mov" ->{
                    mediaFileType= MediaPreviewType.MEDIA_FILE_VIDEO
                }
                else->{
                    mediaFileType= MediaPreviewType.UNKNOWN
                }
            }
            // A media file is previewed only when it already exists in the cache.
            if (FileUtils.isFileExists(url)&&mediaFileType!= MediaPreviewType.UNKNOWN){
                // Only images pass their local path. Videos pass an empty string and null for the
                // third argument.
                val imageUrl = if (mediaFileType==MediaPreviewType.MEDIA_FILE_IMAGE){//图片
                    url
                }else{//视频
                    ""
                }
                view.mediaPreviewDelegate?.onMediaPreviewFile(quoteMessageVo.amid,mediaFileType,null, imageUrl)
            }else if (FileUtils.isFileExists(url)){
                // An existing non-media file opens as already downloaded, with an empty name if
                // none is set.
                view.delegate?.onFileMessageClick(quoteMessageVo.amid,
                    IMFileData(
                        quoteMessageVo.imAttachment?.name?:"",
                        url, FileStatus.DOWN_SUCCESS,strategyVo))
            }else{//没下载下载
                (view.context as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.IO) {
                    // This runs only when the cell's context is a LifecycleOwner, so the coroutine
                    // is cancelled with that lifecycle. For any other context the tap does
                    // nothing.
                    downloadQuoteFile(view,url,message,quoteMessageVo,item,strategyVo)
                }
            }
        }
        //动态
        10->{
            // Moments pass messageBody, not originalMessageBody as text quotes do.
            view.delegate?.onMomentMessageClick(quoteMessageVo.amid,quoteMessageVo.messageBody)
        }
        //位置
        13->{
            // Without location content, the function returns and no callback fires.
            val location = quoteMessageVo.imLocationMessageContent?:return
            view.delegate?.onLocationMessageClick(quoteMessageVo.amid,
                IMLocationVo(BigDecimal(location.lat).toDouble(),BigDecimal(location.lon).toDouble(),location.zoom,location.desc,location.addr))
        }
        //@消息
        15->{
            // The display text is built from the chat id, the at items and the at-user list, then
            // sent through the same callback as plain text quotes.
            val textAtMessage = IMAtMessageManager.instance.getTextAtMessage(quoteMessageVo.chatId, quoteMessageVo.imAtMessageContent?.items, quoteMessageVo.atUserList)
            view.delegate?.onReferenceMessageClick(quoteMessageVo.amid,textAtMessage)
        }
        else ->{}

    }
}
