/*
 * Declares empty Serializable classes, one per remaining message kind. They hold no fields or
 * methods, so code that tells kinds apart can only go by the class itself, and each one can be
 * passed wherever Serializable is expected.
 */
package com.im.sdk.logic.content

import java.io.Serializable

// 其余消息内容类型（界面只作为类型使用）
class IMTextMessageContent : Serializable
class IMVirtualCurrencyTransferMessageContent : Serializable
class IMRedPacketMessageContent : Serializable
class IMRedPacketCenterMessageContent : Serializable
class IMPayMessageContent : Serializable
class IMMeetingMessageContent : Serializable
class IMUidTextMessageContent : Serializable
class IMCallMessage : Serializable
class IMAppletMessageContent : Serializable
class IMMomentMessageContent : Serializable
class IMCardMessageContent : Serializable
class IMRevokeMessageContent : Serializable
class IMNotificationMessageContent : Serializable
class IMCardV2MessageContent : Serializable
class IMCustomMessageContent : Serializable
