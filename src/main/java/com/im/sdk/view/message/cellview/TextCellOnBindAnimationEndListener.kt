package com.im.sdk.view.message.cellview

import android.animation.Animator
import com.im.sdk.view.vo.IMMessageVo

/**
 * Animator listener that acts only when the animation ends, turning off isSearchMessage on the
 * message it was built with and on the view's imMessage; other callbacks are empty.
 */
class TextCellOnBindAnimationEndListener(
    private val message: IMMessageVo,
    private val view: IMTextContentMessageCellView,
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        message.isSearchMessage = false
        // Uses a null-safe call, so nothing happens here if the view has no message; cancel does
        // not reset either flag.
        view.imMessage?.isSearchMessage = false
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
