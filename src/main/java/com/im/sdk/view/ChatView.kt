/*
 * Shows one conversation in a RecyclerView backed by ChatAdapter's submitList. Pages come from
 * MessageDao.queryBefore on the IO dispatcher and are applied on the lifecycle scope. Once
 * setMessageEventStrategy has enabled them, message events for this chat are re-read by mid and
 * handed to ChatViewReceiveMessageUpdater. The not-seen mark button stores the newest browsed
 * messageId, and guideMids tracks new messages below the viewport behind the scroll-to-bottom
 * button.
 */
package com.im.sdk.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.config.IMUiSetting
import com.im.sdk.databinding.ViewImChatBinding
import com.im.sdk.db.dao.MessageDb
import com.im.sdk.db.event.IMMessageEvent
import com.im.sdk.db.getIMDataBase
import com.im.sdk.view.ext.gone
import com.im.sdk.view.ext.visible
import com.im.sdk.view.message.cellview.IMAtMessageCellView
import com.im.sdk.view.message.cellview.IMTextContentMessageCellView
import com.im.sdk.view.vo.IMFileData
import com.im.sdk.view.vo.IMLocationVo
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.MediaPreviewType
import com.im.sdk.view.vo.transformToIMMessage
import com.im.stub.sticky.PowerfulStickyDecoration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 聊天页：一个会话的消息列表。首页读最新 20 条，随消息事件更新，滑到顶部或下拉时读更早的。
 * context 须是 LifecycleOwner。
 */
@SuppressLint("ViewConstructor")
class ChatView internal constructor(
    context: Context,
    internal val imSdk: IMSdk,
    val chatId: String,
    internal val delegate: ChatDelegate?,
    internal val mediaPreviewDelegate: MediaPreviewDelegate?
) : FrameLayout(context) {

    /**
     * Inflated with attachToRoot set to true, so the layout becomes this FrameLayout's child.
     */
    internal val mBinding = ViewImChatBinding.inflate(LayoutInflater.from(context), this, true)
    internal val imUiSetting: IMUiSetting get() = imSdk.imUiSetting
    val adapter = ChatAdapter(this)
    /**
     * Kept aside while the list starts with no animator; setIsHaveItemAnimator installs it.
     */
    internal val itemAnimator = ChatItemAnimator()
    /**
     * When this is null, markMessagesBrowsed does nothing.
     */
    var linearLayoutManager: LinearLayoutManager? = LinearLayoutManager(context)
    internal var isShowLastSee = false
    /**
     * Starts false, so loadHistoryMessages stops at its guard until something sets it true. After
     * each history page it stays true only if the page was full.
     */
    internal var isHasMoreHistoryMessage = false
    internal var isCanLoadMoreMessage = false
    internal var mPowerfulStickyDecoration: PowerfulStickyDecoration? = null

    /** 新消息在下方且还没看到的 mid */
    private val guideMids = mutableSetOf<String>()
    /**
     * Events that arrive while this is false are dropped, not queued.
     */
    private var isReceiveEvent = false
    /**
     * Blocks a second history load while one is running.
     */
    private var isLoadingHistory = false
    /**
     * A context that is not a LifecycleOwner fails this cast while the view is being constructed.
     */
    private val lifecycleOwner = context as LifecycleOwner
    /**
     * Looked up on each access from the current userDbQueue.
     */
    private val dao get() = getIMDataBase(imSdk.imContext.userDbQueue).messageDao()

    init {
        mBinding.chatMessageListView.layoutManager = linearLayoutManager
        mBinding.chatMessageListView.adapter = adapter
        mBinding.chatMessageListView.itemAnimator = null
        // Each header is the day string of an item's createTime, so consecutive messages on the
        // same day share one header. Positions outside submitList get no header.
        mPowerfulStickyDecoration = PowerfulStickyDecoration({ position ->
            adapter.submitList.getOrNull(position)?.let { DAY.format(Date(it.createTime)) }
        }) { day -> AppCompatTextView(context).apply { text = day; gravity = Gravity.CENTER } }
            .also { mBinding.chatMessageListView.addItemDecoration(it) }
        mBinding.refreshLayout.setOnRefreshListener { loadHistoryMessages() }
        mBinding.scrollBottomBtn.setOnClickListener { forceScrollToPosition(); clearGuide() }
        mBinding.notSeeMarkBtn.setOnClickListener { mark ->
            // 回到看过的最新一条之后的第一条；没有锚点时回到已读出的第一条
            val browsed = mBinding.notSeeMarkBtn.getNoSeeMessageId()
            // With browsed 105 and messageIds 100, 105 and 110, the index is 2. With no anchor it
            // is 0. When nothing is newer, indexOfFirst gives -1, which is coerced to the top.
            val position = adapter.submitList.indexOfFirst { browsed == null || it.messageId > browsed }
            mBinding.chatMessageListView.scrollToPosition(position.coerceAtLeast(0))
            mark.gone()
        }
        // Registered against lifecycleOwner, so it goes away with it; events for other chats are
        // ignored.
        MessageDb.INSTANCE.addMessageCallback(lifecycleOwner, object : IMMessageEvent.MessageListener {
            override fun onReceiveMessage(data: IMMessageEvent.EventData?) {
                if (isReceiveEvent && data != null && data.chatId == chatId) receiveMessages(data)
            }
        })
        if (imUiSetting.isShowChatViewLoading) mBinding.loadingLottieView.apply { visible(); start() }
        lifecycleOwner.lifecycleScope.launch {
            // Using Long.MAX_VALUE as the bound makes the first page the newest PAGE messages of
            // the chat.
            val messages = withContext(Dispatchers.IO) { page(Long.MAX_VALUE) }
            // Runs on lifecycleScope's main dispatcher once the IO read has finished.
            ChatViewLoadFirstMessages(messages, this@ChatView).invokeSuspend()
        }
    }

    /** 某条消息之前的一页消息，按时间顺序 */
    private suspend fun page(before: Long): List<IMMessageVo> =
        dao.queryBefore(chatId, before, PAGE).mapNotNull { it.transformToIMMessage(imSdk.imContext) }

    /**
     * Re-reads the changed mids; any mid no longer in the table is simply missing from the map
     * passed on.
     */
    private fun receiveMessages(data: IMMessageEvent.EventData) {
        lifecycleOwner.lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) {
                dao.queryByMids(data.mids.orEmpty().toList()).mapNotNull { it.transformToIMMessage(imSdk.imContext) }
            }
            ChatViewReceiveMessageUpdater(found.associateBy { it.mid ?: "" }, adapter.submitList, this@ChatView, data).invokeSuspend()
        }
    }

    /** 首页显示后才处理消息事件 */
    internal fun setMessageEventStrategy(isReceive: Boolean) {
        isReceiveEvent = isReceive
    }

    internal fun setNotSeeMarkBtnVisible() = mBinding.notSeeMarkBtn.visible()

    /**
     * Does nothing when the list is empty.
     */
    internal fun forceScrollToPosition() {
        if (adapter.itemCount > 0) mBinding.chatMessageListView.scrollToPosition(adapter.itemCount - 1)
    }

    /** 新收到的消息：在底部时即已看到，否则记入下方新消息的提示 */
    internal fun markReceiveMessageBrowsed(messages: List<IMMessageVo>) {
        if (messages.isEmpty()) return
        // canScrollVertically(1) is false at the bottom of the list, so the new messages count as
        // seen there. Otherwise they join the guide only when isShowBackToBottom is on.
        if (!mBinding.chatMessageListView.canScrollVertically(1)) {
            markBrowsed(messages.maxOf { it.messageId })
        } else if (imUiSetting.isShowBackToBottom) {
            guideMids.addAll(messages.mapNotNull { it.mid })
            mBinding.scrollBottomBtn.visible()
        }
    }

    /** 看到的最新一条消息即屏幕上最下面的一条 */
    fun markMessagesBrowsed() {
        // findLastVisibleItemPosition gives NO_POSITION when nothing is laid out, and getOrNull
        // then skips marking.
        val last = linearLayoutManager?.findLastVisibleItemPosition() ?: return
        adapter.submitList.getOrNull(last)?.let { markBrowsed(it.messageId) }
    }

    private fun markBrowsed(messageId: Long) {
        // The mark only moves forward, and a missing mark counts as 0. A stored 105 given 103
        // stays 105; given 110 it becomes 110.
        if (messageId > (mBinding.notSeeMarkBtn.getNoSeeMessageId() ?: 0L)) mBinding.notSeeMarkBtn.setNoSeeMessageId(messageId)
    }

    /** 看到的消息被删除时，退到列表中它之前最近的一条 */
    internal fun updateBrowsedMessageId(messages: List<IMMessageVo>) {
        val browsed = mBinding.notSeeMarkBtn.getNoSeeMessageId() ?: return
        // Example: browsed 110 with messages 100, 105 and 120 gives 105. When no message is at or
        // below 110, the mark is kept.
        messages.filter { it.messageId <= browsed }.maxOfOrNull { it.messageId }?.let { mBinding.notSeeMarkBtn.setNoSeeMessageId(it) }
    }

    internal fun guideDismiss(mids: Set<String>?) {
        guideMids.removeAll(mids.orEmpty())
        // The button hides only once every guided mid has been removed.
        if (guideMids.isEmpty()) mBinding.scrollBottomBtn.gone()
    }

    internal fun clearGuide() {
        guideMids.clear()
        mBinding.scrollBottomBtn.gone()
    }

    /** 撤回或删除的语音消息停止播放 */
    internal fun stopPlayByRevoke(mids: Set<String>?) {
        // Only the flags change here; no notify call is made.
        adapter.submitList.filter { it.isPlayVoice && it.mid in mids.orEmpty() }.forEach {
            it.isPlayVoice = false
            it.isTempStopVoice = true
        }
    }

    internal fun setIsHaveItemAnimator() {
        mBinding.chatMessageListView.itemAnimator = itemAnimator
    }

    /** 在最前面加上更早的一页 */
    fun loadHistoryMessages() {
        val first = adapter.submitList.firstOrNull()
        // finishRefresh runs on this early exit too, so the refresh indicator stops even when
        // nothing loads.
        if (!isHasMoreHistoryMessage || isLoadingHistory || first == null) {
            mBinding.refreshLayout.finishRefresh()
            return
        }
        isLoadingHistory = true
        lifecycleOwner.lifecycleScope.launch {
            // The first item's messageId is the exclusive sequence bound, so the page ends just
            // before that item.
            val older = withContext(Dispatchers.IO) { page(first.messageId) }
            // A full page suggests more history: 20 items keep this true, while 7 turn it off
            // along with pull-to-refresh.
            isHasMoreHistoryMessage = older.size >= PAGE
            mBinding.refreshLayout.setEnableRefresh(isHasMoreHistoryMessage)
            adapter.submitList.addAll(0, older)
            // A range insert at 0 shifts the existing rows instead of rebinding the whole list.
            adapter.notifyItemRangeInserted(0, older.size)
            mBinding.refreshLayout.finishRefresh()
            isLoadingHistory = false
        }
    }

    internal companion object {
        const val PAGE = 20
        /**
         * SimpleDateFormat is not thread-safe; here it is used by the item decoration on the main
         * thread.
         */
        val DAY = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
    }

    /**
     * Callbacks for taps on file, quote, location and moment content.
     */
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

        /**
         * Replaced by submitList or update, and changed in place by loadHistoryMessages.
         */
        var submitList: MutableList<IMMessageVo> = mutableListOf()
            private set

        @SuppressLint("NotifyDataSetChanged")
        fun submitList(list: List<IMMessageVo>) {
            // Copies the given list, so the caller's later changes do not reach the adapter.
            submitList = list.toMutableList()
            notifyDataSetChanged()
        }

        /** 只换数据，变化由调用方的 DiffUtil 结果通知 */
        fun update(list: MutableList<IMMessageVo>) {
            // Unlike submitList, this keeps the caller's list instance itself.
            submitList = list
        }

        override fun getItemCount() = submitList.size

        /**
         * @ messages get view type 15, and all other messages get 1.
         */
        override fun getItemViewType(position: Int) = if (submitList[position].isAtMessage()) 15 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IMTextContentMessageCellView {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_im_message_text_item_view, parent, false)
            // Both view types inflate the same layout; only the holder class differs.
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
        /**
         * Stays false until setDataTypeAdd is called.
         */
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
