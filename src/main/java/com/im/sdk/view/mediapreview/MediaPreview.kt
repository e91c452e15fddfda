/*
 * Holds shared media preview state in one MediaPreview instance: a strategy that supplies messages
 * and the current index, and the view used for the transition. MessageMediaStrategy previews a
 * single message and builds its forward and delete actions by re-reading that message by mid from
 * the database. onRefreshMessage re-reads the message the same way and shows the deleted state on
 * the Main dispatcher. reset clears both the strategy and the transition view.
 */
package com.im.sdk.view.mediapreview

import android.view.View
import com.im.sdk.IMSdk
import com.im.sdk.logic.manager.IMMessageManager
import com.im.sdk.view.mediapreview.view.DownloadFileView
import com.im.sdk.view.vo.IMMediaMoreActionVo
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.transformToIMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 预览中的消息列表与当前位置
 */
interface MediaPreviewStrategy {
    fun currentIndex(): Int
    fun current(index: Int): IMMessageVo?
    suspend fun getMediaMoreActionVo(): IMMediaMoreActionVo?
}

/**
 * 只预览一条消息
 */
class MessageMediaStrategy(private val message: IMMessageVo, private val imContext: IMSdk.IMSDKContext) : MediaPreviewStrategy {
    override fun currentIndex() = 0
    /**
     * The index is ignored, so the same message is returned for any position.
     */
    override fun current(index: Int) = message

    /** 当前消息可转发、可删除与否 */
    override suspend fun getMediaMoreActionVo(): IMMediaMoreActionVo? =
        IMMessageManager.getInstance().queryMessagesByMid(message.mid ?: "", imContext).transformToIMMessage(imContext)
            ?.let { IMMediaMoreActionVo(it.amid, it.canForward(), it.canDelete()) }
}

/**
 * 媒体预览的共享状态
 */
class MediaPreview private constructor() {

    companion object {
        private val instance = MediaPreview()
        fun getInstance() = instance
    }

    var strategy: MediaPreviewStrategy? = null

    var transitionView: View? = null
        private set

    fun setTransitionView(view: View?) {
        transitionView = view
    }

    fun reset() {
        strategy = null
        transitionView = null
    }

    /**
     * 重新读取预览中的消息；已删除或不存在时显示已删除
     */
    suspend fun onRefreshMessage(imContext: IMSdk.IMSDKContext, view: DownloadFileView, index: Int, current: IMMessageVo) {
        val message = IMMessageManager.getInstance().queryMessagesByMid(current.mid ?: "", imContext)
        // A missing row and a row flagged deleted both lead to the deleted view. In any other case
        // the view is left as it is.
        if (message == null || message.isDelete) {
            withContext(Dispatchers.Main) { view.showMessageDelete() }
        }
    }
}
