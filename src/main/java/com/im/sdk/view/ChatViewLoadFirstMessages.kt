package com.im.sdk.view

import com.blankj.utilcode.util.ThreadUtils
import com.im.sdk.view.ext.gone
import com.im.sdk.view.vo.IMMessageVo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 首次查询消息
 */
internal class ChatViewLoadFirstMessages(
    private val messageList: List<IMMessageVo>,
    private val chatView: ChatView
) {
    fun invokeSuspend() {
        if (messageList.isNotEmpty()) {
            if (!chatView.isShowLastSee) {
                val firstMessage = messageList[0]
                // A missing anchor counts as 0, which skips the adjustment below whenever message
                // ids are positive.
                val browseMessageId = chatView.mBinding.notSeeMarkBtn.getNoSeeMessageId() ?: 0L
                // messageList[0] is itself not after the anchor, so the loop always finds a match
                // and the anchor never becomes 0 here.
                if (browseMessageId >= firstMessage.messageId) {
                    // 从最新消息往前找第一条不晚于未读锚点的消息
                    val newestFirst = CopyOnWriteArrayList(messageList.reversed())
                    var currentBrowseMessageId = 0L
                    for (message in newestFirst) {
                        if (message.messageId <= browseMessageId) {
                            currentBrowseMessageId = message.messageId
                            break
                        }
                    }
                    chatView.mBinding.notSeeMarkBtn.setNoSeeMessageId(currentBrowseMessageId)
                }
            }
        }
        chatView.mBinding.refreshLayout.setEnableRefresh(messageList.size == ChatView.PAGE)
        chatView.setMessageEventStrategy(true)
        if (messageList.size >= ChatView.PAGE && !chatView.isShowLastSee) {
            chatView.mBinding.notSeeMarkBtn.seeHistoryMessage()
            chatView.setNotSeeMarkBtnVisible()
        } else {
            chatView.mBinding.notSeeMarkBtn.gone()
        }
        chatView.isHasMoreHistoryMessage = messageList.size >= ChatView.PAGE
        chatView.isCanLoadMoreMessage = false
        chatView.mPowerfulStickyDecoration?.clearCache()
        chatView.adapter.submitList(messageList)
        chatView.mBinding.loadingLottieView.cancel()
        chatView.mBinding.loadingLottieView.gone()
        chatView.forceScrollToPosition()
        chatView.mBinding.refreshLayout.finishRefresh()
        // The first-scroll listener is attached 100 ms after the forced scroll is requested.
        ThreadUtils.runOnUiThreadDelayed({
            chatView.mBinding.chatMessageListView.addOnScrollListener(ChatViewFirstScrollListener(chatView))
        }, 100L)
    }
}
