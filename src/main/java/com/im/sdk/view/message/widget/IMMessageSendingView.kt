package com.im.sdk.view.message.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A plain AppCompatImageView with the standard context and optional attributes constructors.
 */
class IMMessageSendingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs)
