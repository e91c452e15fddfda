package com.im.sdk.view.message.cellview

import com.im.sdk.view.vo.IMMessageVo

/**
 * 引用私聊消息名称
 */
fun IMAtMessageCellView.bindQuoteUserName(message: IMMessageVo) {
    // The string template shows "null" when the quote or its name is null.
    tvQuoteMessageName?.text = "${message.quoteMessageVo?.name}"
}
