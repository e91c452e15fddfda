package com.im.sdk.view.message.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.im.common.oss.OSS
import com.im.common.oss.status.display.OssDownloadViewStatus
import com.im.sdk.IMSdk
import com.im.sdk.view.listener.OnDownloadListener

/**
 * 文件传输视图：显示传输状态，点击开始、暂停、重试或打开
 */
class IMMessageFileTransferView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), OssDownloadViewStatus {

    fun setCanOpen(canOpen: Boolean) {
        TODO("The file download page and the SDK-init cover")
    }

    fun addStatusListener(listener: OnDownloadListener) {
        TODO("The file download page and the SDK-init cover")
    }

    fun initData(
        imContext: IMSdk.IMSDKContext, oss: OSS?, objectId: String, filePath: String, mid: String,
        source: String, onStart: () -> Unit
    ) {
        TODO("The file download page and the SDK-init cover")
    }

    fun isDownloading(): Boolean = TODO("The file download page and the SDK-init cover")

    fun getOldDownTypeIsWifi(): Boolean = TODO("The file download page and the SDK-init cover")

    override fun showDefault() = TODO("The file download page and the SDK-init cover")
    override fun showProgress(progress: Int) = TODO("The file download page and the SDK-init cover")
    override fun showPause() = TODO("The file download page and the SDK-init cover")
    override fun showFailed() = TODO("The file download page and the SDK-init cover")
    override fun showSuccess() = TODO("The file download page and the SDK-init cover")
}
