/*
 * Holds one chat message for display: the stored message fields plus view state such as time
 * headers, measured text size, translation, voice playback and prebuilt spannables. The message
 * kind is the integer messageType and the delivery state is the integer status. The predicate
 * methods combine these two values to decide which actions (copy, delete, select, forward, quote,
 * translate) the UI offers. Identity rests on mid alone, so equals and hashCode ignore every other
 * field, including the mutable view state.
 */
package com.im.sdk.view.vo

import android.text.SpannableStringBuilder
import com.blankj.utilcode.util.FileUtils
import com.im.sdk.db.constant.IMMessageStatus
import com.im.sdk.id.ChatId
import com.im.sdk.logic.content.AtMessageContentItem
import com.im.sdk.logic.content.IMAppletMessageContent
import com.im.sdk.logic.content.IMAtMessageContent
import com.im.sdk.logic.content.IMAttachment
import com.im.sdk.logic.content.IMCallMessage
import com.im.sdk.logic.content.IMCardMessageContent
import com.im.sdk.logic.content.IMCardV2MessageContent
import com.im.sdk.logic.content.IMCustomMessageContent
import com.im.sdk.logic.content.IMLocationMessageContent
import com.im.sdk.logic.content.IMMeetingMessageContent
import com.im.sdk.logic.content.IMMomentMessageContent
import com.im.sdk.logic.content.IMNotificationMessageContent
import com.im.sdk.logic.content.IMPayMessageContent
import com.im.sdk.logic.content.IMRedPacketCenterMessageContent
import com.im.sdk.logic.content.IMRedPacketMessageContent
import com.im.sdk.logic.content.IMRevokeMessageContent
import com.im.sdk.logic.content.IMTextMessageContent
import com.im.sdk.logic.content.IMUidTextMessageContent
import com.im.sdk.logic.content.IMUidTextMessageContentA
import com.im.sdk.logic.content.IMVirtualCurrencyTransferMessageContent
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.logic.info.UserInfo
import java.io.Serializable

/**
 * Most fields are var so the view layer can update a message in place. messageBody and uid have no
 * defaults and must always be supplied.
 */
data class IMMessageVo constructor(
    var messageId: Long = 0L,
    var messageBody: CharSequence?,
    var hasTime: Boolean = false,
    var createTime: Long = 0,
    var textHeight: Int? = 0,
    var textWidth: Int? = 0,
    var sendTime: Long = 0,
    var displayTime: Long = 0,
    var isOutMessage: Boolean = false,
    var avatarImageUrl: String? = null,
    var name: String? = "",
    var imAttachment: IMAttachment? = null,
    var textMessageContent: IMTextMessageContent? = null,
    var virtualCurrencyTransferMessageContent: IMVirtualCurrencyTransferMessageContent? = null,
    var imRedPacketMessageContent: IMRedPacketMessageContent? = null,
    var imRedPacketCenterMessageContent: IMRedPacketCenterMessageContent? = null,
    var imPayMessageContent: IMPayMessageContent? = null,
    var imMeetingMessageContent: IMMeetingMessageContent? = null,
    var imAtMessageContent: IMAtMessageContent? = null,
    var imUidTextMessageContent: IMUidTextMessageContent? = null,
    var imLocationMessageContent: IMLocationMessageContent? = null,
    var isPlayVoice: Boolean = false,
    var callRecords: IMCallMessage? = null,
    var messageType: Int = 1,
    var status: Int = IMMessageStatus.Sending.value(),
    var uid: String?,
    var isTranslate: Boolean? = false,
    var translateContent: String? = null,
    var translateAtContent: MutableList<AtMessageContentItem>? = null,
    var translateStatus: Int? = 0,
    var recallMessageId: Long? = null,
    var extras: String? = null,
    var thumbUrl: String? = null,
    var quoteMessageVo: IMQuoteMessageVo? = null,
    var miniAppMessage: IMAppletMessageContent? = null,
    val momentMessage: IMMomentMessageContent? = null,
    var cardMessage: IMCardMessageContent? = null,
    var imRevokeMessageContent: IMRevokeMessageContent? = null,
    var uidTextMessageA: SpannableStringBuilder? = null,
    var cardMessageSpannable: SpannableStringBuilder? = null,
    var notificationMessageContent: IMNotificationMessageContent? = null,
    var cardV2MessageContent: IMCardV2MessageContent? = null,
    var customMessageContent: IMCustomMessageContent? = null,
    val systemHintMessage: String? = null,
    val isDisappearSet: Boolean? = false,
    val disappearTime: Int? = 0,
    val readTime: Long? = 0L,
    var voiceProgress: Int = 0,
    var mid: String? = "",
    var amid: String = "",
    var chatId: String? = "",
    var aChatId: String = "",
    var originFilePath: String? = "",
    var action: IMMessage.IMMessageAction? = null,
    var isLocalSend: Boolean? = false,
    var isSameUser: Boolean? = false,
    var isSameGroup: Boolean? = false,
    var isSearchMessage: Boolean = false,
    var atUserList: MutableList<UserInfo>? = null,
    var deleteStatus: Int = 0,
    var onlyTwo: Int = 1,
    var isShowAnimation: Boolean = false,
    var originalMessageBody: String? = null,
    var isTempStopVoice: Boolean = false
) : Serializable {

    // True only when uid equals one fixed account id string.
    val isCenterSender get() = uid == "33b1hvbe9lxf"

    // The default layout covers text messages and type 8, which isCallMessage also treats as a
    // call.
    fun isDefault(): Boolean{
        return isTextMessage() || messageType == 8
    }

    fun isTextMessage() = messageType == 1
    fun isAtMessage() = messageType == 15
    // Types 8 and 14 both count as calls. This check gates canDeleteAll, canForward and canQuote.
    private fun isCallMessage() = (messageType == 8
        || messageType == 14)

    // Covers types 2 and 5. isImage also matches type 2, so every image counts as an attachment
    // here.
    fun isAttachment() = messageType == 2
            || messageType == 5

    fun isVideo() = messageType == 4
    fun isImage() = messageType == 2

    fun canCopy() : Boolean{
        return isTextMessage() || isAtMessage()
    }

    fun canDelete() : Boolean{
        return !isSending()
    }

    // Deleting for everyone needs a settled status (neither sending nor failed), a type that is
    // not a red packet, transfer or call, and a sender uid equal to currentUid. For example, a
    // sent text from currentUid passes, while a red packet from currentUid does not.
    fun canDeleteAll(currentUid:String) : Boolean{
        return !isSending() && !isSendError() && !isRedPacket() && !isMoneyTransfer() && !isCallMessage()&& uid == currentUid
    }

    // Only the lowest bit of deleteStatus matters. deleteStatus 3 gives 3 and 1 = 1, so the
    // message counts as deleted, while 2 gives 0.
    fun isDelete() : Boolean{
        return (deleteStatus and 0x01) == 1
    }

    fun canSelect() : Boolean{
        return !isSending()
    }

    // The forwardable kinds are attachment, video, text, mini app, moment and location. Outgoing
    // messages must also be Sent or Readed, so a pending or failed outgoing message cannot be
    // forwarded. Incoming messages get no status check.
    fun canForward(): Boolean{
        return  (isAttachment() || isVideo() || isTextMessage() || isMiniApp() || isMoment() || isLocation())
                && if (isOutMessage) (isSent() || isRead()) && !isCallMessage() && !isAtMessage() else (!isCallMessage() && !isAtMessage())
    }

    // Uses the same rules as canForward, except that at-messages are allowed too.
    fun canQuote(): Boolean{
        return  (isAttachment() || isVideo() || isTextMessage() || isMiniApp() || isAtMessage() || isMoment() || isLocation())
                && if (isOutMessage) (isSent() || isRead()) && !isCallMessage() else !isCallMessage()
    }

    // Only incoming text or at-messages qualify, so the user's own messages are never offered for
    // translation.
    fun canTranslate() : Boolean{
        return (isTextMessage() || isAtMessage()) && !isSending() && !isSendError() && !isOutMessage
    }

    // status stores the value() of an IMMessageStatus, so these checks compare that integer.
    fun isSending() : Boolean{
        return status == IMMessageStatus.Sending.value()
    }

    fun isSendError() : Boolean{
        return status == IMMessageStatus.Send_Failure.value()
    }

    fun isSent() : Boolean{
        return status == IMMessageStatus.Sent.value()
    }

    fun isRead() : Boolean{
        return status == IMMessageStatus.Readed.value()
    }

    fun isMiniApp() : Boolean{
        return messageType == 9
    }

    fun isMoment() : Boolean{
        return messageType == 10
    }

    fun isLocation() : Boolean{
        return messageType == 13
    }

    fun isRedPacket() : Boolean{
        return messageType == 6
    }

    fun isMoneyTransfer() : Boolean{
        return messageType == 7
    }

    // This is declared in the class body, so it is not a constructor field and copy() does not
    // carry it over to the new instance.
    var clicks: MutableList<IMUidTextMessageContentA.ButtonClickListener> = mutableListOf()
    // Prefers the local filePath when a file exists there, otherwise uses the remote url. The
    // result is an empty string when imAttachment or the chosen field is null.
    fun getRealVoiceUrl(): String {
        return if (FileUtils.isFileExists(imAttachment?.filePath)) imAttachment?.filePath ?: "" else imAttachment?.url ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if(other == null){
            return false
        }
        if(other !is IMMessageVo){
            return false
        }
        // Two messages are equal when their mid strings match, so two messages whose mid is null
        // also compare equal.
        return mid == other.mid
    }

    // Matches equals by hashing mid alone, with 0 when mid is null.
    override fun hashCode(): Int {
        return mid?.hashCode() ?: 0
    }

    // Whether the chat is a group is worked out from onlyTwo through ChatId.isGroup, not from
    // chatId.
    val isGroup: Boolean get() = ChatId.isGroup(onlyTwo)

    // Prints only five fields, which keeps log lines short compared with printing the whole
    // message.
    override fun toString(): String {
        return "IMMessageVo(messageId=$messageId, messageBody=$messageBody, displayTime=$displayTime, mid=$mid, chatId=$chatId)"
    }


}
