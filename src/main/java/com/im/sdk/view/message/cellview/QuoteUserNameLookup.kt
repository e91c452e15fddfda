/*
 * Suspending lookup that loads user info for the quoted uid, stores its showName as the quote
 * name, and then shows that name in the quote name view on the main thread.
 */
package com.im.sdk.view.message.cellview

import androidx.appcompat.widget.AppCompatTextView
import com.im.sdk.logic.manager.IMUserManager
import com.im.sdk.view.vo.IMMessageVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteUserNameLookup(
    private val uid: String?,
    private val receiver: IMTextContentMessageCellView,
    private val message: IMMessageVo,
    private val tvQuoteMessageName: AppCompatTextView?,
) {
    suspend operator fun invoke() {
        val userInfo = IMUserManager.getUserInfo(uid, receiver.imContext)
        // A null user or showName leaves an empty name, not null.
        message.quoteMessageVo?.name = userInfo?.showName ?: ""
        withContext(Dispatchers.Main) {
            tvQuoteMessageName?.text = message.quoteMessageVo?.name.toString()
        }
    }
}
