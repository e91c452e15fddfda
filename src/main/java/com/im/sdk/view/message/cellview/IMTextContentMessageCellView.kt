/*
 * A RecyclerView holder for text content cells. bind stores the message and fills the body text.
 * It shows or hides a quote block that is inflated only when first needed, and for search hits it
 * fades the background from yellow to transparent over 1.5 seconds. Subclasses change quote
 * naming, quote clicks and the animation end listener through three open hooks. A missing quote
 * name is looked up on the IO dispatcher, and a quote click re-reads the quoted message before
 * opening it. Both run in the lifecycle scope of the context.
 */
package com.im.sdk.view.message.cellview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.im.common.oss.OSS
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.logic.manager.IMMessageManager
import com.im.sdk.view.ChatView
import com.im.sdk.view.ext.Stub
import com.im.sdk.view.ext.gone
import com.im.sdk.view.ext.visible
import com.im.sdk.view.vo.IMMessageVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文本消息：正文；引用别的消息时显示引用块，点击打开被引用的内容；搜索到的消息闪一下背景
 */
open class IMTextContentMessageCellView(
    val view: View,
    private val chatView: ChatView
) : RecyclerView.ViewHolder(view) {

    val imContext: IMSdk.IMSDKContext get() = chatView.imSdk.imContext
    val moss: OSS? get() = chatView.imSdk.mOss
    val delegate: ChatView.ChatDelegate? get() = chatView.delegate
    val mediaPreviewDelegate: ChatView.MediaPreviewDelegate? get() = chatView.mediaPreviewDelegate
    val context: Context get() = view.context
    /**
     * The stub is created once per holder, so the quote layout inflates once and is reused on
     * every rebind.
     */
    val stubQuoteMessage: Stub<View>? = Stub(view.findViewById(R.id.stubQuoteMessage))
    val tvQuoteMessageName: AppCompatTextView? get() = stubQuoteMessage?.get()?.findViewById(R.id.tvQuoteMessageName)
    var imMessage: IMMessageVo? = null
    private var quoteView: View? = null
    /**
     * The view's context must be a LifecycleOwner; any other context makes this cast throw
     * ClassCastException.
     */
    private val lifecycleOwner get() = context as LifecycleOwner

    /**
     * Reads straight from the adapter's list, so a position out of range throws.
     */
    fun getItem(position: Int): IMMessageVo = chatView.adapter.submitList[position]

    fun bind(item: IMMessageVo) {
        imMessage = item
        view.findViewById<AppCompatTextView>(R.id.messageContentTv)!!.text = item.shownText()
        val quote = item.quoteMessageVo
        if (quote == null) {
            // quoteView is set only after the stub has inflated, so before the first quote there
            // is nothing to hide.
            quoteView?.gone()
        } else {
            // The local name shadows the field, and the field is stored so that later binds
            // without a quote can hide it. When the stub yields nothing, bind returns here and the
            // search highlight below does not run.
            val quoteView = stubQuoteMessage?.get()?.also { quoteView = it } ?: return
            quoteView.visible()
            tvQuoteMessageName?.visible()
            quoteView.findViewById<AppCompatTextView>(R.id.tvQuoteMessageContent)!!.text =
                quote.imMessageVo?.shownText() ?: context.getString(R.string.string_message_already_delete)
            if (quote.name == null) lookupQuoteName(item) else bindKnownQuoteName(item)
            quoteView.setOnClickListener(quoteClickListener())
        }
        // Any rebind while the flag is still set starts a new flash. The end listener clears the
        // flag once an animation finishes.
        if (item.isSearchMessage) {
            ValueAnimator.ofArgb(Color.YELLOW, Color.TRANSPARENT).apply {
                duration = 1500
                addUpdateListener { view.setBackgroundColor(it.animatedValue as Int) }
                addListener(searchAnimationEndListener(item))
                start()
            }
        }
    }

    private fun lookupQuoteName(item: IMMessageVo) {
        // The uid and the name view are captured at bind time, before the coroutine starts on IO.
        val uid = item.quoteMessageVo?.imMessageVo?.uid
        val tvName = tvQuoteMessageName
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            if (item.isGroup) QuoteGroupNameLookup(item, uid, this@IMTextContentMessageCellView, tvName)()
            else QuoteUserNameLookup(uid, this@IMTextContentMessageCellView, item, tvName)()
        }
    }

    /** 附件显示文件名，位置显示描述、地址或坐标，其余显示正文 */
    private fun IMMessageVo.shownText(): CharSequence? = imAttachment?.name
        ?: imLocationMessageContent?.let { it.desc ?: it.addr ?: "${it.lat},${it.lon}" } ?: messageBody

    protected open fun bindKnownQuoteName(item: IMMessageVo) {
        tvQuoteMessageName?.text = item.quoteMessageVo?.name
    }

    protected open fun quoteClickListener(): View.OnClickListener? = QuoteMessageClickListener(DEBOUNCE_TIME, this)

    protected open fun searchAnimationEndListener(item: IMMessageVo): Animator.AnimatorListener =
        TextCellOnBindAnimationEndListener(item, this)

    /**
     * 从数据库读出被引用的消息再打开；读不到时提示已删除
     */
    fun quoteMessageClick(item: IMMessageVo) {
        val quote = item.quoteMessageVo?.imMessageVo
        lifecycleOwner.lifecycleScope.launch {
            // Without a mid no query is made, so the message stays null and the toast is shown.
            val message = quote?.mid?.let {
                withContext(Dispatchers.IO) { IMMessageManager.getInstance().queryMessagesByMid(it, imContext) }
            }
            // This runs back on lifecycleScope's Main dispatcher, so the toast and the open both
            // happen on the main thread.
            if (quote == null || message == null) ToastUtils.showShort(R.string.string_message_already_delete)
            else quoteMessageClick(message, quote, this@IMTextContentMessageCellView, item)
        }
    }

    companion object {
        /**
         * Debounce interval in milliseconds that is passed to the quote click listeners.
         */
        const val DEBOUNCE_TIME = 500L
    }
}
