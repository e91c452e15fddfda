/*
 * Wraps a message's previous status. startSignal compares it with the new status and shows a toast
 * only on the change from Sending to Send_Failure. MessageStatusFactory just constructs it.
 */
package com.im.sdk.view.message.status

import com.blankj.utilcode.util.ToastUtils
import com.im.sdk.R
import com.im.sdk.config.IMUiSetting
import com.im.sdk.db.constant.IMMessageStatus

/**
 * 消息原来的状态；startSignal 提示状态的变化：发送中的消息发送失败时提示
 */
class MessageStatus(private val status: Int) {
    fun startSignal(newStatus: Int, uiSetting: IMUiSetting) {
        if (status == IMMessageStatus.Sending.value() && newStatus == IMMessageStatus.Send_Failure.value()) {
            ToastUtils.showShort(R.string.message_send_failed)
        }
    }
}

object MessageStatusFactory {
    fun create(status: Int) = MessageStatus(status)
}
