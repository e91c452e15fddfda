/*
 * Room entity for one stored message, keyed by its local mid. amid and aChatId hold the server
 * ids, sequence orders messages within a chat, and status holds an IMMessageStatus integer.
 */
package com.im.sdk.logic.info

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 一条消息（tmm_message）；content 按 type 存放：文本原文，附件、位置、@ 为 JSON
 */
@Entity(tableName = "tmm_message", indices = [Index("chatId")])
data class IMMessage(
    @PrimaryKey var mid: String,
    var amid: String,
    var chatId: String,
    var aChatId: String,
    var sequence: Long = 0,
    var sender: String? = null,
    var status: Int = 0,
    var type: Int = 1,
    var content: String? = null,
    var quoteMid: String? = null,
    var createTime: Long = 0,
    var sendTime: Long = 0,
    var displayTime: Long = 0,
    var action: IMMessageAction? = null,
    var deleteStatus: Int = 0,
    var onlyTwo: Int = 1
) {
    /**
     * Only bit 0 marks deletion: a deleteStatus of 3 gives true, and 2 gives false.
     */
    val isDelete: Boolean get() = (deleteStatus and 0x01) == 1

    enum class IMMessageAction { SEND, RECEIVE, REVOKE }
}
