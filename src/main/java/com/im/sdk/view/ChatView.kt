package com.im.sdk.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.config.IMUiSetting
import com.im.sdk.databinding.ViewImChatBinding
import com.im.sdk.view.message.cellview.IMAtMessageCellView
import com.im.sdk.view.message.cellview.IMTextContentMessageCellView
import com.im.sdk.view.vo.IMFileData
import com.im.sdk.view.vo.IMLocationVo
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.MediaPreviewType
import com.im.stub.sticky.PowerfulStickyDecoration

/**
 * 聊天页：一个会话的消息列表
 */
@SuppressLint("ViewConstructor")
class ChatView internal constructor(
    context: Context,
    internal val imSdk: IMSdk,
    val chatId: String,
    internal val delegate: ChatDelegate?,
    internal val mediaPreviewDelegate: MediaPreviewDelegate?
) : FrameLayout(context) {

    internal val mBinding = ViewImChatBinding.inflate(LayoutInflater.from(context), this, true)
    internal val imUiSetting: IMUiSetting get() = imSdk.imUiSetting
    val adapter = ChatAdapter(this)
    internal val itemAnimator = ChatItemAnimator()
    var linearLayoutManager: LinearLayoutManager? = LinearLayoutManager(context)
    internal var isShowLastSee = false
    internal var isHasMoreHistoryMessage = false
    internal var isCanLoadMoreMessage = false
    internal var mPowerfulStickyDecoration: PowerfulStickyDecoration? = null

    internal fun setMessageEventStrategy(isReceive: Boolean): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    internal fun setNotSeeMarkBtnVisible(): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    internal fun forceScrollToPosition(): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    internal fun markReceiveMessageBrowsed(messages: List<IMMessageVo>): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    fun markMessagesBrowsed(): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    internal fun updateBrowsedMessageId(messages: List<IMMessageVo>): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    internal fun guideDismiss(mids: Set<String>?): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    internal fun clearGuide(): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    internal fun stopPlayByRevoke(mids: Set<String>?): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    internal fun setIsHaveItemAnimator(): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")
    fun loadHistoryMessages(): Unit = TODO("The chat screen: first page, live updates and history, through ChatView")

    interface ChatDelegate {
        fun onFileMessageClick(amid: String, fileData: IMFileData)
        fun onReferenceMessageClick(amid: String, text: String)
        fun onLocationMessageClick(amid: String, location: IMLocationVo)
        fun onMomentMessageClick(amid: String, body: CharSequence?)
    }

    interface MediaPreviewDelegate {
        fun onMediaPreviewMessage(amid: String, aChatId: String, messageId: Long, view: View? = null, thumbPath: String?)
        fun onMediaPreviewFile(amid: String, type: MediaPreviewType, view: View? = null, imagePath: String)
    }

    /**
     * 消息列表的适配器：submitList 是当前显示的消息
     */
    class ChatAdapter(private val chatView: ChatView) : RecyclerView.Adapter<IMTextContentMessageCellView>() {

        var submitList: MutableList<IMMessageVo> = mutableListOf()
            private set

        @SuppressLint("NotifyDataSetChanged")
        fun submitList(list: List<IMMessageVo>) {
            submitList = list.toMutableList()
            notifyDataSetChanged()
        }

        /** 只换数据，变化由调用方的 DiffUtil 结果通知 */
        fun update(list: MutableList<IMMessageVo>) {
            submitList = list
        }

        override fun getItemCount() = submitList.size

        override fun getItemViewType(position: Int) = if (submitList[position].isAtMessage()) 15 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IMTextContentMessageCellView {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_im_message_text_item_view, parent, false)
            return if (viewType == 15) IMAtMessageCellView(view, chatView) else IMTextContentMessageCellView(view, chatView)
        }

        override fun onBindViewHolder(holder: IMTextContentMessageCellView, position: Int) {
            holder.bind(submitList[position])
        }
    }

    /**
     * 记录下一次列表变化是增加还是删除
     */
    class ChatItemAnimator : DefaultItemAnimator() {
        var isAdd = false
            private set

        fun setDataTypeAdd() {
            isAdd = true
        }

        fun setDataTypeRemove() {
            isAdd = false
        }
    }
}
