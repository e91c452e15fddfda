/*
 * A callback base with empty default bodies, so a listener overrides only the transfer events and
 * clicks it needs.
 */
package com.im.sdk.view.listener

/**
 * 文件传输视图的回调，按需覆写
 */
open class OnDownloadListener {
    open fun onSucceedCallBack() {}
    open fun onBtnStartClick() {}
    open fun onBtnFinishClick() {}
    open fun onBtnFailClick() {}
    open fun onProgressStartClick() {}
    open fun onProgressStopClick() {}
    open fun onStatusChangeCallBack() {}
    open fun onFailCallBack() {}
    open fun onStartCallback() {}
    open fun onStopCallback() {}
}
