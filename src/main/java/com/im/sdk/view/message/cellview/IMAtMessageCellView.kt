package com.im.sdk.view.message.cellview

import android.view.View
import com.im.sdk.view.ChatView

/**
 * @消息
 */
class IMAtMessageCellView(view: View, chatView: ChatView) : IMTextContentMessageCellView(view, chatView)
