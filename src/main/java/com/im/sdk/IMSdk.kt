package com.im.sdk

import android.app.Application
import android.content.Context
import com.im.common.IMContext
import com.im.common.oss.OSS
import com.im.common.utils.IMUtils
import com.im.sdk.config.IMUiSetting
import com.im.sdk.config.LoginError
import com.im.sdk.db.UserDbQueue
import com.im.sdk.view.mediapreview.view.DownloadFileView

/**
 * SDK 入口：用 [init] 创建，再用授权码登录
 */
class IMSdk private constructor(
    val application: Application,
    val baseUrl: String,
    val mMapKey: String,
    val imUiSetting: IMUiSetting,
    val delegate: IMDelegate?
) {

    val imContext = IMSDKContext()

    var mOss: OSS? = null

    @Volatile
    var isBackground = false

    companion object {
        /**
         * @param baseUrl IM 服务端地址，如 http://127.0.0.1:8080
         * @param mapKey 地图静态图的 key
         */
        fun init(
            application: Application, baseUrl: String, mapKey: String,
            uiSetting: IMUiSetting = IMUiSetting(), delegate: IMDelegate? = null
        ): IMSdk {
            IMUtils.sApp = application
            return IMSdk(application, baseUrl.trimEnd('/'), mapKey, uiSetting, delegate)
        }
    }

    /**
     * 用授权码登录
     */
    suspend fun login(authCode: String) {
        TODO("IM server stand-in, the SDK's start (init and login), and the tasks that login, the app's foreground/background and the network's return run")
    }

    /**
     * 文件消息的下载页；context 须是 LifecycleOwner
     */
    fun createDownloadFileView(
        context: Context, amid: String, mediaDelegate: DownloadFileView.MediaDelegate
    ): DownloadFileView =
        DownloadFileView.newInstance(context, amid, imContext, mOss, delegate, imUiSetting)
            .apply { setMediaDelegate(mediaDelegate) }

    /**
     * SDK 共享上下文；登录后才有 userDbQueue
     */
    class IMSDKContext : IMContext() {
        lateinit var userDbQueue: UserDbQueue
    }

    interface IMDelegate {
        /** 授权码失效，需要应用给新的授权码重新登录 */
        fun authCodeExpire(auid: String, error: LoginError)

        fun onError(code: Int)
    }
}
