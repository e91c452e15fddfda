package com.im.sdk.view.message.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A plain FrameLayout with the standard context and optional attributes constructors.
 */
class IMMomentMessageMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
