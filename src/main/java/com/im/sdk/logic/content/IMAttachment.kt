package com.im.sdk.logic.content

import java.io.Serializable

/**
 * 图片、视频、文件消息的附件
 */
data class IMAttachment(
    var name: String? = null,
    var objectId: String? = null,
    var fileFormat: String? = null,
    var fileType: String? = null,
    var size: Long = 0,
    var bucketId: String? = null,
    var smallThumbFilePath: String? = null,
    var videoCover: String? = null,
    var filePath: String? = null,
    var url: String? = null
) : Serializable
