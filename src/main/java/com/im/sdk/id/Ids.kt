package com.im.sdk.id

object ChatId {
    /** onlyTwo 为 1 是单聊，其余为群聊 */
    fun isGroup(onlyTwo: Int) = onlyTwo != 1
}

object MessageId {
    /** 本地 mid：用户 ak 与服务端 amid */
    fun create(amid: String, ak: String) = "${ak}_$amid"
}

object IMFileDownloadId {
    /** 下载记录 id：消息与其中的文件 */
    fun create(mid: String, objectId: String) = "$mid/$objectId"
}
