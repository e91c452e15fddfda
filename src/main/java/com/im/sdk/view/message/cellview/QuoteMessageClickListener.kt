/*
 * Click listener for a quoted message that finds the item at the cell's adapter position and
 * passes it to quoteMessageClick, dropping clicks that come too fast.
 */
package com.im.sdk.view.message.cellview

import android.os.SystemClock
import android.view.View

class QuoteMessageClickListener(
    private val debounceTime: Long,
    private val view: IMTextContentMessageCellView,
) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    // Clicks arriving within debounceTime ms of the previous one are ignored
    override fun onClick(v: View) {
        // A zero debounce skips all timing and forwards every click.
        if (debounceTime == 0L) {
            val item = view.getItem(view.bindingAdapterPosition)
            view.quoteMessageClick(item)
            return
        }
        if (SystemClock.elapsedRealtime() - lastClickTime > debounceTime) {
            val item = view.getItem(view.bindingAdapterPosition)
            view.quoteMessageClick(item)
        }
        // Recorded even for ignored clicks, so steady tapping keeps pushing the window out: with
        // 500 ms, taps at 0, 400 and 800 fire only the first.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
