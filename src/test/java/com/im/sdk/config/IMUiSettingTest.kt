/*
 * Checks that each IMUiSetting setter returns the instance it was called on, so calls chain, and
 * that every value lands in its matching property.
 */
package com.im.sdk.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IMUiSettingTest {

    @Test
    fun settersChainOnOneInstance() {
        val checkSize = FileDownloadCheckSize(1024)
        val setting = IMUiSetting()
        val chained = setting.setMessageSwipeEnable(true).setSendMessageVoice(true).showRightAvatar(true)
            .showLeftAvatarBySingleChat(false).showChatBackToBottom(true).setFileDownloadCheckSize(checkSize)
            .setMessageMenu(setOf(IMUiSetting.IMMessageMenuType.COPY)).setIdentificationName("im")
            .showChatViewLoading(true)

        // === checks identity: the chain hands back the same object, not a copy.
        assertTrue(chained === setting)
        assertTrue(setting.isMessageSwipeEnable && setting.isOpenSendMessageVoice && setting.isShowRightAvatar)
        assertEquals(false, setting.isShowLeftAvatarBySingleChat)
        assertTrue(setting.isShowBackToBottom && setting.isShowChatViewLoading)
        // Identity again: the given FileDownloadCheckSize object is kept as is.
        assertTrue(setting.fileDownloadCheckSize === checkSize)
        assertEquals(setOf(IMUiSetting.IMMessageMenuType.COPY), setting.menuTypesOfMessage)
        assertEquals("im", setting.identificationName)
    }
}
