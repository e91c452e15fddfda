package com.im.sdk.view.message.status

import com.im.sdk.config.IMUiSetting

/**
 * 消息状态变化时要做的事
 */
class MessageStatus(private val status: Int) {
    fun startSignal(newStatus: Int, uiSetting: IMUiSetting) {
        TODO("The chat screen: first page, live updates and history, through ChatView")
    }
}

object MessageStatusFactory {
    fun create(status: Int) = MessageStatus(status)
}
