/*
 * Entry point of the SDK. init stores the application globally, builds the instance with a trimmed
 * base URL and, when a user id is stored, points userDbQueue at that user's database. login runs
 * IMLoginLogic on the SDK scope, whose supervisor job and logging handler keep one failed task
 * from affecting the others. A started-activity counter reports foreground and background changes
 * to appStatusListener, and registerNetworkListener resyncs through mOss's network observer. Both
 * view factories share imContext with OSS and the API calls.
 */
package com.im.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.im.common.IMContext
import com.im.common.net.listener.impl.IMConnectionListenerImpl
import com.im.common.oss.OSS
import com.im.common.utils.IMUtils
import com.im.sdk.config.IMUiSetting
import com.im.sdk.config.LoginError
import com.im.sdk.db.UserDbQueue
import com.im.sdk.logic.IMLoginLogic
import com.im.sdk.logic.syncByNetInit
import com.im.sdk.logic.syncByNetRetry
import com.im.sdk.db.cache.getAk
import com.im.sdk.db.cache.getShareUserId
import com.im.sdk.id.MessageId
import com.im.sdk.view.ChatView
import com.im.sdk.view.mediapreview.MediaPreview
import com.im.sdk.view.mediapreview.MessageMediaStrategy
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.mediapreview.view.DownloadFileView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * SDK 入口：用 [init] 创建，再用授权码 [login]
 */
class IMSdk private constructor(
    val application: Application,
    baseUrl: String,
    val mMapKey: String,
    val imUiSetting: IMUiSetting,
    val delegate: IMDelegate?
) {

    /**
     * Shared by views, OSS and every API call; its baseUrl is the trimmed one from init.
     */
    val imContext = IMSDKContext(baseUrl)

    /**
     * Null until assigned; registerNetworkListener then does nothing and createDownloadFileView
     * passes null on.
     */
    var mOss: OSS? = null

    /**
     * Volatile so a write on one thread is seen by reads on others.
     */
    @Volatile
    var isBackground = false

    /**
     * SDK 的后台任务；一个任务失败不影响其他任务
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
        Log.w("IMSdk", "task failed", e)
    })

    /**
     * 应用前后台切换时调用，参数为是否在后台
     */
    internal var appStatusListener: ((Boolean) -> Unit)? = null

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Counts started activities: the first start (0 to 1) reports foreground, and the last
            // stop (1 to 0) reports background; starts and stops in between report nothing.
            private var started = 0
            override fun onActivityStarted(activity: Activity) {
                // Compares the value before incrementing, so only the move from 0 fires.
                if (started++ == 0) appStatusListener?.invoke(false)
            }

            override fun onActivityStopped(activity: Activity) {
                // Decrements first, so only the move to 0 fires.
                if (--started == 0) appStatusListener?.invoke(true)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        /**
         * @param baseUrl IM 服务端地址
         * @param mapKey 地图静态图的 key
         */
        fun init(
            application: Application, baseUrl: String, mapKey: String,
            uiSetting: IMUiSetting = IMUiSetting(), delegate: IMDelegate? = null
        ): IMSdk {
            // Set before the instance is built, since getIMDataBase reads IMUtils.sApp.
            IMUtils.sApp = application
            Utils.init(application)
            // Trailing slashes are removed, so appending a path such as /bucket yields exactly one
            // slash.
            return IMSdk(application, baseUrl.trimEnd('/'), mapKey, uiSetting, delegate).apply {
                // With no stored id, userDbQueue stays unassigned, and reading it throws until it
                // is set.
                getShareUserId(imContext).takeIf { it.isNotEmpty() }?.let { imContext.userDbQueue = UserDbQueue(it, imContext.getAk()) }
            }
        }
    }

    /**
     * 用授权码登录；初始化状态以 InitSdkEvent 发出
     */
    fun login(authCode: String): Job = scope.launch {
        // Returns the Job at once; a failure is logged by the scope's handler rather than thrown
        // to the caller.
        IMLoginLogic().login(this@IMSdk, authCode)
    }

    /**
     * 网络恢复时更新 STS 凭证并重试
     */
    internal fun registerNetworkListener() {
        // With a null owner the listener stays registered as long as the observer.
        mOss?.networkObserver?.addConnectionListener(null, object : IMConnectionListenerImpl() {
            override fun networkChanged() {
                scope.launch {
                    // Both run in order inside one coroutine, so the retry starts after the init
                    // sync returns.
                    syncByNetInit(imContext)
                    syncByNetRetry(this@IMSdk, imContext)
                }
            }
        })
    }

    /**
     * 一个会话的聊天页；context 须是 LifecycleOwner
     */
    fun createChatView(
        context: Context, chatId: String, delegate: ChatView.ChatDelegate?,
        mediaPreviewDelegate: ChatView.MediaPreviewDelegate?
    ): ChatView = ChatView(context, this, chatId, delegate, mediaPreviewDelegate)

    /**
     * 文件消息的下载页，预览的就是这条消息；context 须是 LifecycleOwner
     */
    fun createDownloadFileView(
        context: Context, amid: String, mediaDelegate: DownloadFileView.MediaDelegate
    ): DownloadFileView {
        // Only amid and mid are filled; messageBody and uid stay null.
        val message = IMMessageVo(messageBody = null, uid = null, mid = MessageId.create(amid, imContext.getAk()), amid = amid)
        // MediaPreview is a singleton, so the most recent call sets the strategy every preview
        // uses.
        MediaPreview.getInstance().strategy = MessageMediaStrategy(message, imContext)
        return DownloadFileView.newInstance(context, amid, imContext, mOss, delegate, imUiSetting)
            .apply { setMediaDelegate(mediaDelegate) }
    }

    /**
     * SDK 共享上下文；init 时 userDbQueue 指向上次登录的用户，登录后才有 token
     */
    class IMSDKContext(internal val baseUrl: String) : IMContext() {
        lateinit var userDbQueue: UserDbQueue

        /**
         * Sent by IMApi as the Authorization header on every request, even while still empty.
         */
        @Volatile
        internal var token = ""
    }

    interface IMDelegate {
        /** 授权码失效，需要应用给新的授权码重新登录 */
        fun authCodeExpire(auid: String, error: LoginError)

        fun onError(code: Int)
    }
}
