/*
 * Stand-in for the ShapeTextView of the SuperTextView library (not served by the registries here):
 * a TextView whose shapeBuilder paints a rounded, stroked background. Only the members the SDK calls.
 */
package com.allen.library.shape

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class ShapeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var shapeBuilder: ShapeBuilder? = ShapeBuilder()
}

class ShapeBuilder {
    private var strokeColor = Color.TRANSPARENT

    fun setShapeStrokeColor(color: Int): ShapeBuilder {
        strokeColor = color
        return this
    }

    /** Sets the built shape as the view's background. */
    fun into(view: View?) {
        view ?: return
        val density = view.resources.displayMetrics.density
        view.background = GradientDrawable().apply {
            cornerRadius = 4 * density
            setStroke(Math.max(1, density.toInt()), strokeColor)
        }
    }
}
