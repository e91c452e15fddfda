package com.im.sdk.view.message.cellview

import com.im.sdk.view.vo.IMMessageVo

/**
 * 引用私聊消息名称
 */
fun IMAtMessageCellView.bindQuoteUserName(message: IMMessageVo) {
    // A missing quote or name shows an empty name.
    tvQuoteMessageName?.text = message.quoteMessageVo?.name ?: ""
}
