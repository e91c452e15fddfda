package com.im.sdk.logic.info

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 用户（im_user）
 */
@Entity(tableName = "im_user")
data class UserInfo(
    @PrimaryKey val uid: String,
    val aUid: String? = null,
    val avatar: String? = null,
    val name: String? = null,
    val name3: String? = null
) : Serializable {
    /** 备注名优先，其次昵称，最后 uid */
    val showName: String get() = name3 ?: name ?: uid
}
