package com.im.sdk.view.message.cellview

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.im.common.oss.OSS
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.view.ChatView
import com.im.sdk.view.ext.Stub
import com.im.sdk.view.vo.IMMessageVo

/**
 * 文本消息：正文，引用时显示引用块
 */
open class IMTextContentMessageCellView(
    val view: View,
    private val chatView: ChatView
) : RecyclerView.ViewHolder(view) {

    val imContext: IMSdk.IMSDKContext get() = chatView.imSdk.imContext
    val moss: OSS? get() = chatView.imSdk.mOss
    val delegate: ChatView.ChatDelegate? get() = chatView.delegate
    val mediaPreviewDelegate: ChatView.MediaPreviewDelegate? get() = chatView.mediaPreviewDelegate
    val context: Context get() = view.context
    val stubQuoteMessage: Stub<View>? = Stub(view.findViewById(R.id.stubQuoteMessage))
    val tvQuoteMessageName: AppCompatTextView? get() = stubQuoteMessage?.get()?.findViewById(R.id.tvQuoteMessageName)
    var imMessage: IMMessageVo? = null

    fun getItem(position: Int): IMMessageVo = chatView.adapter.submitList[position]

    open fun bind(item: IMMessageVo) {
        imMessage = item
        view.findViewById<AppCompatTextView>(R.id.messageContentTv)!!.text = item.messageBody
    }

    fun quoteMessageClick(item: IMMessageVo) {
        TODO("Message cells: quote clicks, quote names, search highlight and file click status")
    }
}
