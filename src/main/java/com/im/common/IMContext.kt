/*
 * Holds the current user model and the shared notification center.
 */
package com.im.common

/**
 * 共享上下文：当前登录用户与通知中心
 */
open class IMContext {

    /**
     * 当前登录用户的模型，未登录时为 null
     */
    @Volatile
    var me: Any? = null

    val nc: NotificationCenter = NotificationCenter
}
