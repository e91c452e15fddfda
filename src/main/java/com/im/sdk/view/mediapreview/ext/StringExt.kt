package com.im.sdk.view.mediapreview.ext

/**
 * 缓存文件路径里的对象 id（文件名，含扩展名）
 */
fun String.getObjectId(): String = substringAfterLast('/')
