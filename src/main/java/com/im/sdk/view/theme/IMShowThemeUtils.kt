/*
 * A shared single instance that sets a file-type icon on an ImageView.
 */
package com.im.sdk.view.theme

import android.widget.ImageView
import com.im.sdk.R

class IMShowThemeUtils private constructor() {

    companion object {
        private val instance = IMShowThemeUtils()
        fun getInstance() = instance
    }

    /**
     * 按文件类型（小写扩展名）显示图标
     */
    fun fileTypeIcon(type: String, imageView: ImageView) {
        // Matching is exact and case-sensitive, so "PDF" or ".pdf" gets the unknown icon. For
        // example, "jpeg" gives the image icon and "mov" gives the video icon.
        imageView.setImageResource(
            when (type) {
                "pdf" -> R.drawable.ic_chat_file_pdf
                "bmp", "gif", "jpg", "png", "jpeg", "webp" -> R.drawable.ic_chat_file_image
                "m4v", "mp4", "mov" -> R.drawable.ic_chat_file_video
                else -> R.drawable.ic_chat_file_unknown
            }
        )
    }
}
