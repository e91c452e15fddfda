/*
 * Suspending lookup that fetches group member info for the quoted uid in the message's chat,
 * stores the user name on the quote data, then writes it into the quote name view.
 */
package com.im.sdk.view.message.cellview

import androidx.appcompat.widget.AppCompatTextView
import com.im.sdk.logic.manager.IMGroupMemberManager
import com.im.sdk.view.vo.IMMessageVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteGroupNameLookup(
    private val message: IMMessageVo,
    private val uid: String?,
    private val receiver: IMTextContentMessageCellView,
    private val tvQuoteMessageName: AppCompatTextView?,
) {
    suspend operator fun invoke() {
        // A null chat id or uid is sent as an empty string rather than skipping the lookup.
        val userInfo = IMGroupMemberManager.instance.getGroupMemberInfo(
            message.chatId ?: "",
            uid ?: "",
            receiver.imContext
        )
        // A null userName is stored as an empty string.
        message.quoteMessageVo?.name = userInfo.userName ?: ""
        // The text view is touched only on Main, since invoke may be called from a background
        // dispatcher.
        withContext(Dispatchers.Main) {
            tvQuoteMessageName?.text = message.quoteMessageVo?.name.toString()
        }
    }
}
