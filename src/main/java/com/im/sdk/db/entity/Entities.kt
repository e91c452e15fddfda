package com.im.sdk.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 会话（tmm_conversation），与 MIGRATION_12_13 建的表一致
 */
@Entity(tableName = "tmm_conversation", indices = [Index("timeStamp")])
data class ConversationEntity(
    val id: Long? = null,
    @PrimaryKey val chatId: String,
    val uid: String,
    val name: String? = null,
    val avatar: String? = null,
    val qrCodeUrl: String? = null,
    val isMute: Int? = null,
    val isTop: Int? = null,
    val timeStamp: Long? = null,
    val lastMid: String? = null,
    val lastMessageIndex: Long? = null,
    val hideSequence: Long? = null,
    @ColumnInfo(defaultValue = "''") val introduce: String = "",
    val introduceIsRead: Int? = null
)

/**
 * 文件下载记录：progress 为 IMFileTransferStatus 的值或 0..100 的进度
 */
@Entity(tableName = "tmm_file_download")
data class IMFileDownload(
    @PrimaryKey val id: String,
    val mid: String,
    val objectId: String,
    val bucketId: String?,
    val type: Int,
    val progress: Int
)

/**
 * 存储桶信息（tmm_bucket_info）
 */
@Entity(tableName = "tmm_bucket_info")
data class BucketInfo(
    @PrimaryKey val bucketId: String,
    val endpoint: String? = null,
    val provider: String? = null
)

/**
 * 消息模板（tmm_template）
 */
@Entity(tableName = "tmm_template")
data class TemplateEntity(@PrimaryKey val id: String, val content: String)

/**
 * 群成员（tmm_group_member_info）
 */
@Entity(tableName = "tmm_group_member_info", primaryKeys = ["chatId", "uid"])
data class GroupMemberInfo(
    val chatId: String,
    val uid: String,
    val userName: String? = null,
    val adminTime: Long? = null
)
