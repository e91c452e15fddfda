/*
 * TOKEN_EXPIRE carries HTTP 401; LoginError has only UNKNOWN.
 */
package com.im.sdk.config

enum class IMSdkError(val value: Int) {
    TOKEN_EXPIRE(401)
}

enum class LoginError {
    UNKNOWN
}
