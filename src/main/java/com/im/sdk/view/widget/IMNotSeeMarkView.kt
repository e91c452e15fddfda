/*
 * A text view that keeps one optional message id, null until setNoSeeMessageId is called.
 * seeHistoryMessage replaces its text with the see_history_message string; the id is only stored
 * and returned here.
 */
package com.im.sdk.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.im.sdk.R

/**
 * 未读标记：记住看过的最新一条消息的 id，点击回看历史
 */
class IMNotSeeMarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var noSeeMessageId: Long? = null

    fun getNoSeeMessageId(): Long? = noSeeMessageId

    fun setNoSeeMessageId(id: Long) {
        noSeeMessageId = id
    }

    fun seeHistoryMessage() {
        text = context.getString(R.string.see_history_message)
    }
}
