/*
 * Checks that IMAtMessageCellView leaves the quote name empty when the quoted sender is unknown
 * and when there is no quote at all. The cell is built directly from the text item layout over a
 * ChatView that has no delegates.
 */
package com.im.sdk.view.message.cellview

import android.view.LayoutInflater
import com.im.sdk.R
import com.im.sdk.newActivity
import com.im.sdk.newSdk
import com.im.sdk.view.ChatView
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.IMQuoteMessageVo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuoteNameBindingTest {

    @Test
    fun unknownQuoteNameShowsEmpty() {
        val activity = newActivity()
        val chatView = ChatView(activity, newSdk(), "c1", null, null)
        val cell = IMAtMessageCellView(
            LayoutInflater.from(activity).inflate(R.layout.chat_im_message_text_item_view, null), chatView
        )
        // The quote is built from null; bindQuoteUserName must then show an empty name. Below,
        // bindQuoteGroupName gets the same message with the quote removed.
        val message = IMMessageVo(messageBody = "hi", uid = "u1", quoteMessageVo = IMQuoteMessageVo(null))

        cell.bindQuoteUserName(message)
        assertEquals("", cell.tvQuoteMessageName!!.text.toString())
        cell.bindQuoteGroupName(message.copy(quoteMessageVo = null))
        assertEquals("", cell.tvQuoteMessageName!!.text.toString())
    }
}
