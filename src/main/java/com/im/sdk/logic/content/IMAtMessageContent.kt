/*
 * Serializable @-message model; IMAtMessageManager joins its items into display text.
 */
package com.im.sdk.logic.content

import java.io.Serializable

/**
 * @消息：按顺序的文本片段，uid 不为空的片段是 @ 某人
 */
data class IMAtMessageContent(var items: MutableList<AtMessageContentItem>? = null) : Serializable

data class AtMessageContentItem(var text: String? = null, var uid: String? = null) : Serializable
