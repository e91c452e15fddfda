/*
 * A single shared instance exposes one mutable ColorModel, so a theme change made through it is
 * seen by every caller.
 */
package com.im.sdk.view.theme

import android.graphics.Color
import android.graphics.drawable.Drawable

/**
 * 主题：页面背景色与可替换的图标
 */
class IMThemeUtils private constructor() {

    class ColorModel(
        var colorPageBg: Int = Color.WHITE,
        var icMessageIconUnknown: Drawable? = null
    )

    val colorModel = ColorModel()

    companion object {
        private val instance = IMThemeUtils()
        fun getInstance() = instance
    }
}
