/*
 * A plain View with the standard context and optional attributes constructors.
 */
package com.im.sdk.view.downview

import android.content.Context
import android.util.AttributeSet
import android.view.View

class IMImageCellMessageDownCellView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs)
