package com.im.sdk.view

import androidx.recyclerview.widget.RecyclerView

class ChatViewFirstScrollListener(private val chatView: ChatView) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val firstPosition = chatView.linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        // Older history loads once scrolling stops within 20 items of the top; a missing layout
        // manager counts as position 0.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && firstPosition < 20) {
            if (chatView.adapter.submitList.isNotEmpty()) {
                chatView.loadHistoryMessages()
            }
        }
        chatView.markMessagesBrowsed()
    }
}
