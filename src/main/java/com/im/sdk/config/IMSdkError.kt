package com.im.sdk.config

enum class IMSdkError(val value: Int) {
    TOKEN_EXPIRE(401),
    UNKNOWN(-1)
}

enum class LoginError {
    TOKEN_EXPIRE,
    UNKNOWN
}
