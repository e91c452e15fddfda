/*
 * Holds the chat UI options as internal fields with defaults. Most fields have a public setter
 * that stores the value unchecked and returns this same instance through apply, so calls can be
 * chained and the last call for a field wins. The nested enums list the choices that some options
 * take.
 */
package com.im.sdk.config

import android.graphics.Bitmap
import com.im.sdk.view.theme.IMThemeUtils

/**
 * IM UI的一些设置
 */
class IMUiSetting {

    /**
     * 长按弹出的菜单项的种类和显示顺序
     */
    internal var menuTypesOfMessage: Set<IMMessageMenuType> =
        mutableSetOf(
            IMMessageMenuType.REPLY,
            IMMessageMenuType.COPY,
            IMMessageMenuType.FORWARD,
            IMMessageMenuType.TRANSLATE,
            IMMessageMenuType.REPORT,
            IMMessageMenuType.SELECT,
            IMMessageMenuType.DELETE_FOR_EVERYONE,
            IMMessageMenuType.DELETE_FOR_ME
        )

    /**
     * 单聊是否显示左边的头像
     */
    internal var isShowLeftAvatarBySingleChat = true

    /**
     * 是否显示自己的头像
     */
    internal var isShowRightAvatar = false


    /**
     * Stays null until setAvatarPlaceholder is called, which is the only writer in this class.
     */
    internal var defaultErrorImage: Bitmap? = null


    /**
     * 是否显示会话列表的滑动菜单
     */
    internal var isShowConversationSwipeMenu = false

    /**
     * No setter in this class changes it, so it keeps false unless code in the same module writes
     * it directly.
     */
    internal var isShowMessageBrowse = false

    /**
     * 是否开启消息滑动
     */
    internal var isMessageSwipeEnable = false

    /**
     * 是否显示返回底部按钮
     */
    internal var isShowBackToBottom = false

    /**
     * 文本消息正则
     */
    internal var textMessageRegex = TextMessageRegex()

    /**
     * 文件上传大小校验
     */
    internal var fileMessageCheckSize = FileMessageCheckSize()

    /**
     * 文件下载大小校验
     */
    internal var fileDownloadCheckSize = FileDownloadCheckSize()

    /**
     * 是否开启发送语音消息
     */
    internal var isOpenSendMessageVoice = false


    /**
     * 会话加载类型
     */
    internal var iMConversationNameLoadingType: IMConversationNameLoadingType =
        IMConversationNameLoadingType.ANIMATION

    /**
     * 是否显示loading view
     */
    internal var isShowChatViewLoading = false

    /**
     * 消息链接跳转标识
     */
    internal var identificationName: String = ""

    /**
     * 是否开启消息滑动
     */
    fun setMessageSwipeEnable(isMessageSwipeEnable: Boolean) = apply {
        // Like every setter here, apply returns this instance, so a chain such as
        // setMessageSwipeEnable(true).showRightAvatar(true) edits one object.
        this.isMessageSwipeEnable = isMessageSwipeEnable
    }

    /**
     * 是否开启发送语音消息
     */
    fun setSendMessageVoice(isOpenSendMessageVoice: Boolean) = apply {
        this.isOpenSendMessageVoice = isOpenSendMessageVoice
    }

    /**
     * Replaces the whole set, so any type left out is dropped from the menu. The displayed order
     * follows the given set's iteration order: setOf keeps insertion order, while a HashSet may
     * not.
     */
    fun setMessageMenu(menuTypes: Set<IMMessageMenuType>) = apply {
        menuTypesOfMessage = menuTypes
    }


    /**
     * Defaults to false, so your own avatar is hidden unless this is called with true.
     */
    fun showRightAvatar(isShow: Boolean) = apply {
        this.isShowRightAvatar = isShow
    }

    /**
     * 设置是否显示左边的头像
     */
    fun showLeftAvatarBySingleChat(isShow: Boolean) = apply {
        this.isShowLeftAvatarBySingleChat = isShow
    }


    /**
     * Takes a non-null Bitmap, so once a placeholder is set this method cannot reset
     * defaultErrorImage to null.
     */
    fun setAvatarPlaceholder(imageData: Bitmap) = apply {
        this.defaultErrorImage = imageData
    }

    /***
     * 是否显示会话列表的编辑操作
     */
    fun setConversationMenu(isShow: Boolean) = apply {
        // Writes isShowConversationSwipeMenu, which defaults to false.
        this.isShowConversationSwipeMenu = isShow
    }

    /***
     * 返回底部的悬浮按钮
     */
    fun showChatBackToBottom(isShow: Boolean) = apply {
        this.isShowBackToBottom = isShow
    }

    /***
     * 自定义正则
     */
    fun setTextMessageRegex(regex: TextMessageRegex) = apply {
        this.textMessageRegex = regex
    }

    /***
     * 自定义文件消息上传
     */
    fun setFileMessageCheckSize(checkSize: FileMessageCheckSize) = apply {
        this.fileMessageCheckSize = checkSize
    }

    /***
     * 自定义文件消息下载
     */
    fun setFileDownloadCheckSize(checkSize: FileDownloadCheckSize) = apply {
        this.fileDownloadCheckSize = checkSize
    }

    /***
     * 设置会话列表的name显示类型
     */
    fun setIMConversationNameLoadingType(type: IMConversationNameLoadingType) = apply {
        // ANIMATION is the default and ID is the other choice.
        iMConversationNameLoadingType = type
    }

    /***
     * 设置会话跳转标识
     */
    fun setIdentificationName(identificationName: String) = apply {
        this.identificationName = identificationName
    }

    /***
     * 是否显示聊天页的loading
     */
    fun showChatViewLoading(isShow: Boolean) = apply {
        // Defaults to false.
        isShowChatViewLoading = isShow
    }

    /**
     * 获取主题
     */
    fun getIMThemeUtils(): IMThemeUtils = IMThemeUtils.getInstance()

    /**
     * 会话列表显示的类型
     */
    @Suppress("EnumEntryName")
    enum class IMConversationNameLoadingType {
        ID,//直接显示id
        ANIMATION//先显示...,然后显示id
    }

    /**
     * 聊天页loading显示的类型
     */
    enum class IMChatViewLoadingType {
        NONE,
        HAVE_HEAD,
        NO_HEAD,
    }

    /**
     * 长按弹出菜单的类型
     */
    enum class IMMessageMenuType {
        REPLY,//回复
        COPY,//复制
        FORWARD,//转发
        TRANSLATE, //翻译
        REPORT,//举报
        SELECT,//多选
        DELETE_FOR_EVERYONE,//删除
        DELETE_FOR_ME //删除
    }

    /**
     * 会话列表的背景框类型
     */
    @Suppress("ClassName")
    enum class IMConversationItemBackType {
        RIPPLE,
        DRAWABLE,
        TRANSPARENT,
    }

    /**
     * Prints only the fields up to isMessageSwipeEnable, so the regex, size checks, voice, loading
     * and identification settings do not appear in the output.
     */
    override fun toString(): String {
        return "IMUiSetting(menuTypesOfMessage=$menuTypesOfMessage, isShowLeftAvatarBySingleChat=$isShowLeftAvatarBySingleChat, isShowRightAvatar=$isShowRightAvatar, defaultErrorImage=$defaultErrorImage, isShowConversationSwipeMenu=$isShowConversationSwipeMenu, isShowMessageBrowse=$isShowMessageBrowse, isMessageSwipeEnable=$isMessageSwipeEnable)"
    }
}
