/*
 * An empty View with no drawing or behaviour of its own, buildable from code or layout XML.
 */
package com.im.sdk.view.updateview

import android.content.Context
import android.util.AttributeSet
import android.view.View

class IMImageCellMessageUpdateCellView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs)
