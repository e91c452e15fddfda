/*
 * Converts database IMMessage rows into IMMessageVo objects for the UI. toVo copies the row
 * fields, then parses JSON content by message type to fill in attachment, location or at-message
 * details. transformToIMMessage also attaches the quoted message. It looks that message up by
 * quoteMid in the user database and converts it the same way, without its own quote.
 */
package com.im.sdk.view.vo

import com.im.sdk.IMSdk
import com.im.sdk.db.getIMDataBase
import com.im.sdk.db.model.IMShareMeModel
import com.im.sdk.logic.content.AtMessageContentItem
import com.im.sdk.logic.content.IMAtMessageContent
import com.im.sdk.logic.content.IMAttachment
import com.im.sdk.logic.content.IMLocationMessageContent
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.logic.manager.IMAtMessageManager
import org.json.JSONObject

/**
 * 数据库消息 -> 界面消息；被引用的消息一并读出
 */
suspend fun IMMessage?.transformToIMMessage(imContext: IMSdk.IMSDKContext): IMMessageVo? {
    // A null message gives null.
    val message = this ?: return null
    val vo = message.toVo(imContext)
    message.quoteMid?.let { quoteMid ->
        val quote = getIMDataBase(imContext.userDbQueue).messageDao().queryByMid(quoteMid)
        // When quoteMid is set but no row matches, the quote still exists with a null message,
        // which the text cell shows as deleted.
        vo.quoteMessageVo = IMQuoteMessageVo(quote?.toVo(imContext))
    }
    return vo
}

private fun IMMessage.toVo(imContext: IMSdk.IMSDKContext): IMMessageVo {
    // isOutMessage needs a non-null sender equal to the current user's uid, and it is false when
    // me is not an IMShareMeModel. originalMessageBody keeps the raw content even when messageBody
    // is replaced below.
    val vo = IMMessageVo(
        messageId = sequence,
        messageBody = content,
        createTime = createTime,
        sendTime = sendTime,
        displayTime = displayTime,
        isOutMessage = sender != null && sender == (imContext.me as? IMShareMeModel)?.uid,
        messageType = type,
        status = status,
        uid = sender,
        mid = mid,
        amid = amid,
        chatId = chatId,
        aChatId = aChatId,
        action = action,
        isLocalSend = action == IMMessage.IMMessageAction.SEND,
        deleteStatus = deleteStatus,
        onlyTwo = onlyTwo,
        originalMessageBody = content
    )
    // Only content starting with "{" is parsed, so plain text returns the vo as copied. Content
    // that starts with "{" but is not valid JSON makes JSONObject throw.
    val json = content?.takeIf { it.startsWith("{") }?.let { JSONObject(it) } ?: return vo
    when (type) {
        2, 4, 5 -> {
            // For types 2, 4 and 5, fileType falls back to fileFormat, and empty optional strings
            // become null.
            val attachment = IMAttachment(
                name = json.optString("name"),
                objectId = json.optString("objectId"),
                fileFormat = json.optString("fileFormat"),
                fileType = json.optString("fileType", json.optString("fileFormat")),
                size = json.optLong("size"),
                bucketId = json.optString("bucketId"),
                smallThumbFilePath = json.optString("smallThumbFilePath").ifEmpty { null },
                videoCover = json.optString("videoCover").ifEmpty { null },
                url = json.optString("url").ifEmpty { null }
            )
            vo.imAttachment = attachment
            // messageBody becomes the objectId, so the message diff compares that instead of the
            // raw JSON.
            vo.messageBody = attachment.objectId
        }
        // Missing lat and lon default to "0" and zoom to 15. Empty desc and addr become null, so
        // the text cell falls back to the coordinates.
        13 -> vo.imLocationMessageContent = IMLocationMessageContent(
            json.optString("lat", "0"), json.optString("lon", "0"), json.optInt("zoom", 15),
            json.optString("desc").ifEmpty { null }, json.optString("addr").ifEmpty { null }
        )
        15 -> {
            val array = json.optJSONArray("items")
            // A missing items array gives an empty list, so the !! below runs only when the array
            // exists.
            val items = MutableList(array?.length() ?: 0) { i ->
                val item = array!!.getJSONObject(i)
                AtMessageContentItem(item.optString("text").ifEmpty { null }, item.optString("uid").ifEmpty { null })
            }
            vo.imAtMessageContent = IMAtMessageContent(items)
            // messageBody is replaced by the rendered at-message text built from the items.
            vo.messageBody = IMAtMessageManager.instance.getTextAtMessage(chatId, items, null)
        }
    }
    return vo
}
