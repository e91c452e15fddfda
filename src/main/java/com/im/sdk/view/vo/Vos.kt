/*
 * Value types for the chat views: enums for a file's download state and a preview's media kind,
 * and data classes for file, location, quote and preview-menu details. Only StrategyVo and
 * IMQuoteMessageVo are Serializable.
 */
package com.im.sdk.view.vo

import java.io.Serializable

enum class FileStatus { DOWN_SUCCESS, DOWN_LOADING, DOWN_FAIL }

enum class MediaPreviewType { UNKNOWN, MEDIA_FILE_IMAGE, MEDIA_FILE_VIDEO }

data class StrategyVo(val amid: String, val type: Int) : Serializable

data class IMFileData(val name: String, val path: String, val status: FileStatus, val strategyVo: StrategyVo?)

data class IMLocationVo(val lat: Double, val lon: Double, val zoom: Int, val desc: String?, val addr: String?)

/**
 * 预览页“更多”菜单可做的操作
 */
data class IMMediaMoreActionVo(val amid: String, val canForward: Boolean, val canDelete: Boolean)

/**
 * 被引用的消息与其发送者名称
 */
data class IMQuoteMessageVo(var imMessageVo: IMMessageVo?, var name: String? = null) : Serializable
