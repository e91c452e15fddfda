/*
 * A text cell for @ messages that reuses the parent's bind flow and replaces its three hooks. The
 * quote name is bound by group or by user, the quote click listener needs OSS and is null without
 * it, and the animation uses the at-specific end listener.
 */
package com.im.sdk.view.message.cellview

import android.animation.Animator
import android.view.View
import com.im.sdk.view.ChatView
import com.im.sdk.view.vo.IMMessageVo

/**
 * @消息
 */
class IMAtMessageCellView(view: View, chatView: ChatView) : IMTextContentMessageCellView(view, chatView) {

    override fun bindKnownQuoteName(item: IMMessageVo) {
        if (item.isGroup) bindQuoteGroupName(item) else bindQuoteUserName(item)
    }

    override fun quoteClickListener(): View.OnClickListener? =
        moss?.let { IMAtMessageCellViewClickListener(DEBOUNCE_TIME, this, delegate, it, imContext) }

    override fun searchAnimationEndListener(item: IMMessageVo): Animator.AnimatorListener =
        AtCellOnBindAnimationEndListener(item, this)
}
