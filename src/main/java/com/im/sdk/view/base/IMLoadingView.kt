/*
 * Spins a gray 270-degree arc while an endless one-second linear animator runs. Each animator
 * update invalidates the view, and onDraw uses the current angle from 0 to 360 as the start of the
 * arc.
 */
package com.im.sdk.view.base

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 转动的圆弧
 */
class IMLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Converts 3dp to pixels, e.g. 9px at density 3.
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.GRAY
    }

    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { invalidate() }
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun start() {
        // Without this check, a second start call would restart the rotation from 0 degrees.
        if (!animator.isStarted) animator.start()
    }

    fun stop() {
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by the stroke width keeps the stroke inside the view's bounds.
        val inset = paint.strokeWidth
        canvas.drawArc(inset, inset, width - inset, height - inset, animator.animatedValue as Float, 270f, false, paint)
    }
}
