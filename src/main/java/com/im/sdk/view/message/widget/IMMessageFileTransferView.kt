/*
 * A frame with one text button that mirrors a file transfer. Each OssDownloadViewStatus method
 * sets the status value, the button text and the click action, and reports changes to the
 * registered OnDownloadListener objects. initData subscribes to transfer events for one objectId.
 * It then reads the saved progress from the database to restore the display or to resume through
 * onStart. Status values from 0 to 100 are progress percentages and count as downloading. The
 * other states use their own IMFileTransferStatus values.
 */
package com.im.sdk.view.message.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NetworkUtils
import com.im.common.db.event.EventCenter
import com.im.common.oss.IMFileTransferEvent
import com.im.common.oss.OSS
import com.im.common.oss.constant.IMFileTransferStatus
import com.im.common.oss.status.OssDownloadFactory
import com.im.common.oss.status.display.OssDownloadViewStatus
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.db.dao.IMFileDownloadDbManager
import com.im.sdk.id.IMFileDownloadId
import com.im.sdk.view.listener.OnDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文件传输视图：一个按钮显示传输状态，点击开始、暂停、继续、重试或打开；状态变化告诉监听
 */
class IMMessageFileTransferView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), OssDownloadViewStatus {

    private val button = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        // The padding is given in raw pixels, not dp.
        setPadding(48, 24, 48, 24)
        setBackgroundResource(R.color.color_0BCADE)
        setTextColor(context.getColor(R.color.white))
    }
    private val listeners = mutableListOf<OnDownloadListener>()
    private var canOpen = false
    /**
     * Starting at Default makes the first event or saved state count as a change.
     */
    private var status = IMFileTransferStatus.Default.value()
    /**
     * Set when the status enters 0..100, and read back through getOldDownTypeIsWifi.
     */
    private var startedOnWifi = false
    private var transferEvent: EventCenter<IMFileTransferEvent>? = null

    init {
        addView(button)
    }

    fun setCanOpen(canOpen: Boolean) {
        this.canOpen = canOpen
    }

    fun addStatusListener(listener: OnDownloadListener) {
        listeners.add(listener)
    }

    /**
     * 跟随 objectId 的传输事件；上次停在传输中而现在没有在传的，调用 onStart 继续
     */
    fun initData(
        imContext: IMSdk.IMSDKContext, oss: OSS?, objectId: String, filePath: String, mid: String,
        source: String, onStart: () -> Unit
    ) {
        val owner = context as LifecycleOwner
        // Dropping the previous subscription stops a rebound view from also following the old
        // objectId.
        transferEvent?.removeCallback()
        transferEvent = EventCenter(owner, IMFileTransferEvent::class.java) {
            // Events for other objects are ignored. The event's status picks a display, which
            // calls back into one of the show methods here.
            if (it.objectId == objectId) OssDownloadFactory.createDisplay(it.status).showView(this)
        }
        owner.lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                IMFileDownloadDbManager.getFileDownloads(mutableListOf(IMFileDownloadId.create(mid, objectId)), imContext)
            }.firstOrNull()?.progress ?: IMFileTransferStatus.Default.value()
            // A saved value in 0..100 means the last transfer stopped partway. If OSS reports no
            // live progress for it, onStart resumes the transfer. For example, a saved 40 with no
            // live progress calls onStart, while a saved 40 with live progress falls through. The
            // saved display is shown only while no event has moved the status off Default. A
            // missing row counts as Default.
            if (saved in 0..100 && oss?.getDownloadFileProgressByEventValue(objectId) == null) onStart()
            else if (status == IMFileTransferStatus.Default.value()) OssDownloadFactory.createDisplay(saved).showView(this@IMMessageFileTransferView)
        }
    }

    /**
     * Progress percentages are the only statuses in 0..100.
     */
    fun isDownloading(): Boolean = status in 0..100

    /** 这次下载开始时是否在 Wi-Fi 下 */
    fun getOldDownTypeIsWifi(): Boolean = startedOnWifi

    private fun show(newStatus: Int, text: String, onClick: (OnDownloadListener) -> Unit) {
        val old = status
        status = newStatus
        button.text = text
        // The listeners are copied first, so listeners added during a click do not disturb the
        // loop.
        button.setOnClickListener { listeners.toList().forEach(onClick) }
        // Any change fires the status callback except a move from one progress value to another.
        // For example, 30 to 31 stays silent, but 30 to Pause fires.
        if (old != newStatus && !(old in 0..100 && isDownloading())) listeners.forEach { it.onStatusChangeCallBack() }
        // Fires once on entering 0..100 from a state that is not progress, e.g. Pause to 0, and
        // records whether Wi-Fi is connected at that moment.
        if (isDownloading() && old !in 0..100) {
            startedOnWifi = NetworkUtils.isWifiConnected()
            listeners.forEach { it.onStartCallback() }
        }
    }

    override fun showDefault() = show(IMFileTransferStatus.Default.value(), context.getString(R.string.file_download)) { it.onBtnStartClick() }

    override fun showProgress(progress: Int) =
        show(progress, context.getString(R.string.file_downloading, progress)) { it.onProgressStopClick() }

    override fun showPause() {
        show(IMFileTransferStatus.Pause.value(), context.getString(R.string.file_download_paused)) { it.onProgressStartClick() }
        listeners.forEach { it.onStopCallback() }
    }

    override fun showFailed() {
        show(IMFileTransferStatus.Failure.value(), context.getString(R.string.file_download_retry)) { it.onBtnFailClick() }
        listeners.forEach { it.onFailCallBack() }
    }

    /** 下载完成时告诉监听 onSucceedCallBack；本来就在缓存中的只显示完成 */
    override fun showSuccess() {
        // Read before show overwrites the status. It is true only when the previous state was
        // progress, so a file that was already cached reaches Success without onSucceedCallBack.
        val downloaded = isDownloading()
        show(IMFileTransferStatus.Success.value(), context.getString(if (canOpen) R.string.file_open else R.string.file_downloaded)) {
            // When the file cannot be opened, clicking the button does nothing.
            if (canOpen) it.onBtnFinishClick()
        }
        if (downloaded) listeners.forEach { it.onSucceedCallBack() }
    }
}
