package com.im.sdk.config

/**
 * 文本消息正则：匹配到的文本按链接显示
 */
class TextMessageRegex(val patterns: List<String> = emptyList())

/**
 * 文件上传大小校验：超过 fileSize 字节的文件不能发送
 */
class FileMessageCheckSize(val fileSize: Long = 100L * 1024 * 1024)

/**
 * 文件下载大小校验：从 fileSize 字节起，下载等待点击开始
 */
class FileDownloadCheckSize(val fileSize: Long = 10L * 1024 * 1024)
