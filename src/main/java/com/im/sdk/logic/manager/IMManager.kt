package com.im.sdk.logic.manager

import androidx.lifecycle.LifecycleOwner
import com.im.common.db.event.EventCenter
import com.im.common.oss.OSS
import com.im.sdk.IMSdk
import com.im.sdk.db.event.InitSdkEvent

object IMManager {

    /**
     * 重试发送失败的消息与未完成的下载
     */
    suspend fun retry(oss: OSS?, imContext: IMSdk.IMSDKContext) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }

    /**
     * 同步登录用户在服务端的新消息
     */
    suspend fun sync(imSDK: IMSdk) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }

    /**
     * 注册 SDK 初始化状态回调；owner 销毁时自动移除
     */
    fun addInitSdkCallBack(owner: LifecycleOwner?, listener: InitSdkEvent.InitSdkListener): EventCenter<InitSdkEvent> =
        EventCenter(owner, InitSdkEvent::class.java) { listener.onInitSdk(it.data) }
}
