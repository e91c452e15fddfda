package com.im.sdk.db.model

/**
 * 当前登录用户
 */
data class IMShareMeModel(
    val uid: String,
    val aUid: String?,
    val name: String? = null,
    val avatar: String? = null
)
