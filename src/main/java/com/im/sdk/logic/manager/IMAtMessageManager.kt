/*
 * Builds the display text of an @-message from its ordered fragments, using the names of the users
 * that are @-mentioned.
 */
package com.im.sdk.logic.manager

import com.im.sdk.logic.content.AtMessageContentItem
import com.im.sdk.logic.info.UserInfo

class IMAtMessageManager private constructor() {

    companion object {
        val instance = IMAtMessageManager()
    }

    /**
     * @消息的显示文本：@ 片段显示为 "@" 加被 @ 用户的名称（不在列表中时用片段文本）
     */
    fun getTextAtMessage(chatId: String?, items: MutableList<AtMessageContentItem>?, atUserList: MutableList<UserInfo>?): String =
        items.orEmpty().joinToString("") { item ->
            if (item.uid.isNullOrEmpty()) item.text ?: ""
            else "@" + (atUserList?.firstOrNull { it.uid == item.uid }?.showName ?: item.text ?: item.uid)
        }
}
