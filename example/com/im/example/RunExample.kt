package com.im.example

import android.os.Looper
import com.im.sdk.view.message.cellview.IMTextContentMessageCellView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the example on Robolectric (the host here stands in for a device): starts the activity, waits for the
 * chat, prints the messages its ChatView shows, then taps the quote of the last one.
 */
@RunWith(RobolectricTestRunner::class)
class RunExample {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ChatExampleActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while ((activity.chatView?.adapter?.itemCount ?: 0) < 3 && System.currentTimeMillis() < end) idle()
        val chatView = activity.chatView ?: error("the login did not succeed")
        println("ChatView shows:")
        chatView.adapter.submitList.forEach { println("  ${it.uid}: ${it.messageBody}") }
        val list = chatView.mBinding.chatMessageListView
        repeat(100) { idle() }
        (list.findViewHolderForAdapterPosition(chatView.adapter.itemCount - 1) as IMTextContentMessageCellView)
            .stubQuoteMessage?.get()?.performClick()
        repeat(100) { idle() }
        activity.finish()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}
