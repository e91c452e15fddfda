/*
 * Maps an InitSdkEvent status code to one call on an IMSdkInitShowStatus view. Loading passes
 * empty tips, and success and token error have their own calls. Any other code, unknown ones
 * included, shows failure.
 */
package com.im.sdk.view.status

import com.im.sdk.db.event.InitSdkEvent

/**
 * 显示 SDK 初始化状态的视图
 */
interface IMSdkInitShowStatus {
    fun showFailed()
    fun showLogging(tips: String)
    fun showTokenError()
    fun showSuccess()
}

object StatusFactory {

    fun getStatus(status: Int): InitShowStatus = InitShowStatus(status)
}

class InitShowStatus(private val status: Int) {
    fun showView(view: IMSdkInitShowStatus) {
        when (status) {
            InitSdkEvent.LOADING -> view.showLogging("")
            InitSdkEvent.SUCCESS -> view.showSuccess()
            InitSdkEvent.TOKEN_ERROR -> view.showTokenError()
            else -> view.showFailed()
        }
    }
}
