/*
 * SDK initialization notification. Login posts LOADING first, then SUCCESS, FAILED or TOKEN_ERROR,
 * and listeners receive the status in EventData.
 */
package com.im.sdk.db.event

/**
 * SDK 初始化状态事件，status 见 [com.im.sdk.view.status.StatusFactory]
 */
class InitSdkEvent(val data: EventData) {

    data class EventData(val status: Int)

    interface InitSdkListener {
        fun onInitSdk(data: EventData?)
    }

    companion object {
        const val LOADING = 0
        const val SUCCESS = 1
        const val FAILED = 2
        const val TOKEN_ERROR = 3
    }
}
