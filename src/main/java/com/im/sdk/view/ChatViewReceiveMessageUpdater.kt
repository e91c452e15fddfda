package com.im.sdk.view

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.im.sdk.db.event.IMMessageEvent
import com.im.sdk.view.ext.gone
import com.im.sdk.view.message.diff.MessageDiff
import com.im.sdk.view.message.status.MessageStatusFactory
import com.im.sdk.view.vo.IMMessageVo

/**
 * 收到消息事件后更新消息列表
 */
internal class ChatViewReceiveMessageUpdater(
    private val messageMaps: Map<String, IMMessageVo>,
    private val currentMessageList: MutableList<IMMessageVo>,
    private val chatView: ChatView,
    private val data: IMMessageEvent.EventData
) {

    fun invokeSuspend() {
        var newMessageList: MutableSet<IMMessageVo> =
            mutableSetOf<IMMessageVo>()
        var localSend = false
        if (messageMaps.isNotEmpty()) {
            val values = messageMaps.values
            // Incoming values that are not equal to any current item are treated as new messages.
            val differences = (values - currentMessageList.toSet()).toMutableList()
            for (difference in differences) {
                // A single locally sent outgoing message is enough to force the scroll to the
                // bottom below.
                if (difference.isOutMessage && difference.isLocalSend == true) {
                    localSend = true
                    break
                }
            }
            val update = values.intersect(currentMessageList.toSet())
            update.forEach { item ->
                val index = currentMessageList.indexOf(item)
                if (index >= 0) {
                    messageMaps[item.mid]?.let { element ->
                        val old = currentMessageList[index]
                        // Changed items are replaced in place and notified here, so the diff
                        // below, built from this already updated list, does not report them again.
                        currentMessageList[index] = element
                        // The payload carries only the changed fields and stays empty when none
                        // differ.
                        val payLoad = Bundle().also {
                            if (element.status != old.status) {
                                it.putInt("MessageStatus", element.status)
                                val status = MessageStatusFactory.create(old.status)
                                status.startSignal(element.status, chatView.imUiSetting)
                            }
                            if (element.createTime != old.createTime) {
                                it.putLong("SendTime", element.createTime)
                            }
                            if (element.deleteStatus != old.deleteStatus) {
                                it.putInt("MessageDelStatus", element.deleteStatus)
                            }
                        }
                        chatView.adapter.notifyItemChanged(index, payLoad)
                    }
                }
            }
            newMessageList.addAll(currentMessageList)
            val insertList = mutableListOf<IMMessageVo>()
            val firstOrNull = currentMessageList.firstOrNull()
            for (difference in differences) {
                // New messages whose id is not above the current first item's id are dropped; an
                // empty list uses 0 as the bound.
                if (difference.messageId > (firstOrNull?.messageId ?: 0L)) {
                    insertList.add(difference)
                }
            }
            newMessageList.addAll(insertList)
            chatView.markReceiveMessageBrowsed(differences)
        } else {
            // 按事件中的 mids 从当前列表移除消息
            val deleteMessageIdList = data.mids
            val deleteList = currentMessageList.filter {
                deleteMessageIdList?.contains(it.mid) == true
            }.toMutableList()
            newMessageList = currentMessageList.subtract(deleteList.toSet()).toMutableSet()
            chatView.guideDismiss(data.mids)
            chatView.stopPlayByRevoke(data.mids)
            chatView.itemAnimator.setDataTypeRemove()
            chatView.setIsHaveItemAnimator()
        }
        try {
            if (!localSend)
                chatView.setIsHaveItemAnimator()
            chatView.updateBrowsedMessageId(newMessageList.toMutableList())
            val diffResult = DiffUtil.calculateDiff(
                MessageDiff(
                    currentMessageList,
                    newMessageList.toMutableList()
                ), true
            )
            if (chatView.adapter.submitList.size < newMessageList.size) {
                chatView.itemAnimator.setDataTypeAdd()
            }
            // The adapter data is replaced before the diff result is dispatched.
            chatView.adapter.update(newMessageList.toMutableList())
            diffResult.dispatchUpdatesTo(chatView.adapter)
            if (newMessageList.isEmpty()) {
                chatView.mBinding.notSeeMarkBtn.gone()
            } else if (!chatView.mBinding.chatMessageListView.canScrollVertically(1) || localSend) {
                val state =
                    chatView.mBinding.chatMessageListView.layoutManager?.onSaveInstanceState()
                chatView.mBinding.chatMessageListView.layoutManager?.onRestoreInstanceState(
                    state
                )
                chatView.mBinding.chatMessageListView.layoutManager?.scrollToPosition(
                    chatView.adapter.itemCount - 1
                )
                chatView.clearGuide()
                if (newMessageList.size < ChatView.PAGE) {
                    chatView.mBinding.notSeeMarkBtn.gone()
                }
                chatView.mBinding.scrollBottomBtn.gone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
