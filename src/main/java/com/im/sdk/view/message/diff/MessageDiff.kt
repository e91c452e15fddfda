/*
 * A DiffUtil callback over two message snapshots. Items match by mid, and two null mids also
 * match. A matched pair counts as unchanged only when status, delete status, body and creation
 * time are all equal, so changes to any other field do not redraw the item.
 */
package com.im.sdk.view.message.diff

import androidx.recyclerview.widget.DiffUtil
import com.im.sdk.view.vo.IMMessageVo

/**
 * 同一 mid 为同一项；状态、删除状态、内容或时间不同即内容有变
 */
class MessageDiff(
    private val oldList: List<IMMessageVo>,
    private val newList: List<IMMessageVo>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].mid == newList[newItemPosition].mid

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.status == new.status && old.deleteStatus == new.deleteStatus &&
                old.messageBody == new.messageBody && old.createTime == new.createTime
    }
}
