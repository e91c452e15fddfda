/*
 * Robolectric tests of ChatView. They cover paging of stored messages (a first page of the newest
 * 20, older ones on scrolling up), live updates from sync, status refresh and deletion events, the
 * not-seen mark, the pull-to-refresh switch, the loading view and scrolling after a local send.
 * Most tests use an SDK whose user is set with useLocalUser and whose messages are written with
 * store; one logs in against an IMServerStandIn.
 */
package com.im.sdk.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.im.sdk.IMSdk
import com.im.sdk.awaitUntil
import com.im.sdk.config.IMUiSetting
import com.im.sdk.db.constant.IMMessageStatus
import com.im.sdk.db.event.IMMessageEvent
import com.im.sdk.db.getIMDataBase
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.logic.manager.IMManager
import com.im.sdk.logic.manager.IMMessageManager
import com.im.sdk.newActivity
import com.im.sdk.newSdk
import com.im.sdk.useLocalUser
import com.im.stub.server.IMServerStandIn
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ChatViewTest {

    private val activity = newActivity()

    /**
     * Attaches the view and runs the main looper for 200 ms so the first load can start.
     */
    private fun show(sdk: IMSdk, chatId: String = "single-bob") = sdk.createChatView(activity, chatId, null, null).also {
        activity.setContentView(it)
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    /**
     * Reads SmartRefreshLayout's private mEnableRefresh flag by reflection to learn whether
     * pull-to-refresh is on.
     */
    private fun ChatView.refreshEnabled() =
        SmartRefreshLayout::class.java.getDeclaredField("mEnableRefresh").apply { isAccessible = true }.getBoolean(mBinding.refreshLayout)

    private fun ChatView.bodies() = adapter.submitList.map { it.messageBody.toString() }

    /**
     * A Sent message numbered i; for example, local(3) has mid m3, amid a3, content m3 and
     * createTime 3.
     */
    private fun local(i: Int, chatId: String = "single-bob", sender: String = "bob", action: IMMessage.IMMessageAction? = null) =
        IMMessage("m$i", "a$i", chatId, chatId, i.toLong(), sender, IMMessageStatus.Sent.value(), content = "m$i", createTime = i.toLong(), action = action)

    /**
     * Writes the messages, then posts events for them so a shown chat view can pick them up.
     */
    private fun IMSdk.store(vararg messages: IMMessage) = runBlocking {
        getIMDataBase(imContext.userDbQueue).messageDao().insert(messages.toList())
        IMMessageManager.getInstance().postEvents(imContext, messages.toList())
    }

    /**
     * An SDK with alice set locally and messages m1 to m[count] stored, with no server involved.
     */
    private fun localSdk(count: Int) = newSdk().apply { useLocalUser("alice"); store(*Array(count) { local(it + 1) }) }

    @Test
    fun chatShowsLatestPageHistoryAndLiveChanges() {
        val server = IMServerStandIn().apply {
            addChat("single-bob", null, false, "alice", "bob")
            repeat(25) { addMessage("single-bob", "bob", "m${it + 1}") }
        }
        val sdk = IMSdk.init(activity.application, server.baseUrl, "key").apply { login("alice") }
        // Waits until sync has stored all 25 messages; the limit of 30 is above that.
        awaitUntil("login") { server.deviceStatus("alice") == 1 && runBlocking { getIMDataBase(sdk.imContext.userDbQueue).messageDao().queryBefore("single-bob", Long.MAX_VALUE, 30) }.size == 25 }
        val chatView = show(sdk)
        awaitUntil("first page") { chatView.adapter.itemCount == 20 }
        // The first page is the newest 20, m6 to m25, oldest first.
        assertEquals((6..25).map { "m$it" }, chatView.bodies())
        // Older messages remain, so pull-to-refresh is on.
        assertTrue(chatView.refreshEnabled())

        // Scrolling up reaches the top and loads the remaining five.
        chatView.mBinding.chatMessageListView.apply { smoothScrollBy(0, -500); stopScroll() }
        awaitUntil("history") { chatView.adapter.itemCount == 25 }
        assertEquals((1..25).map { "m$it" }, chatView.bodies())

        server.addMessage("single-bob", "bob", "m26")
        val mine = server.addMessage("single-bob", "alice", "mine")
        runBlocking { IMManager.sync(sdk) }
        // Synced messages are appended at the end in server order.
        awaitUntil("synced messages") { chatView.bodies().takeLast(2) == listOf("m26", "mine") }

        server.markRead(mine.amid)
        runBlocking { IMMessageManager.getInstance().refreshStatus(sdk.imContext) }
        awaitUntil("read status") { chatView.adapter.submitList.last().status == IMMessageStatus.Readed.value() }

        // Index 25 is m26, right after m1 to m25. It is deleted from the table, and an event
        // naming its mid removes it from the list.
        val removed = chatView.adapter.submitList[25].mid!!
        getIMDataBase(sdk.imContext.userDbQueue).openHelper.writableDatabase.execSQL("DELETE FROM tmm_message WHERE mid = ?", arrayOf(removed))
        sdk.imContext.nc.post(IMMessageEvent.create(mutableSetOf(removed), "single-bob"))
        awaitUntil("deleted message gone") { chatView.bodies() == (1..25).map { "m$it" } + "mine" }
        server.stop()
    }

    @Test
    fun notSeenMarkTapGoesBackToTheFirstUnseenMessage() {
        val chatView = show(localSdk(25))
        awaitUntil("first page") { chatView.adapter.itemCount == 20 }
        val mark = chatView.mBinding.notSeeMarkBtn
        // Without a stored id the tap shows m6, the top of the 20-item page; with 10 set it shows
        // m11. Either way the mark hides.
        for ((anchor, first) in listOf(null to "m6", 10L to "m11")) {
            anchor?.let { mark.setNoSeeMessageId(it); mark.visibility = View.VISIBLE }
            chatView.forceScrollToPosition().also { ShadowLooper.idleMainLooper() }
            mark.performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(first, chatView.bodies()[chatView.linearLayoutManager!!.findFirstVisibleItemPosition()])
            assertEquals(View.GONE, mark.visibility)
        }
    }

    @Test
    fun shortChatHasNoRefreshAndNoNotSeenMark() {
        // Three messages fit on one page, so there is no history to pull and no mark.
        val chatView = show(localSdk(3))
        awaitUntil("first page") { chatView.adapter.itemCount == 3 }
        assertFalse(chatView.refreshEnabled())
        assertEquals(View.GONE, chatView.mBinding.notSeeMarkBtn.visibility)
    }

    @Test
    fun loadingShowsUntilTheFirstPageOnlyWhenAsked() {
        // Loading ends hidden in both cases; when it was not asked for, it is hidden even before
        // the view is attached.
        for (asked in listOf(true, false)) {
            val sdk = IMSdk.init(activity.application, "http://127.0.0.1:1", "key", IMUiSetting().showChatViewLoading(asked))
                .apply { useLocalUser("alice"); store(local(1)) }
            val chatView = sdk.createChatView(activity, "single-bob", null, null)
            if (!asked) assertEquals(View.GONE, chatView.mBinding.loadingLottieView.visibility)
            activity.setContentView(chatView)
            awaitUntil("first page") { chatView.adapter.itemCount == 1 }
            assertEquals(View.GONE, chatView.mBinding.loadingLottieView.visibility)
        }
    }

    @Test
    fun locallySentMessageScrollsToTheBottom() {
        val sdk = localSdk(20)
        val chatView = show(sdk)
        awaitUntil("first page") { chatView.adapter.itemCount == 20 }
        // From the top, a message alice sends must scroll the list to its last item, index 20 of
        // 21.
        chatView.mBinding.chatMessageListView.scrollToPosition(0)
        ShadowLooper.idleMainLooper()

        sdk.store(local(21, sender = "alice", action = IMMessage.IMMessageAction.SEND))
        awaitUntil("scrolled") { chatView.linearLayoutManager!!.findLastVisibleItemPosition() == 20 }
    }

    @Test
    fun statusChangeIsNotifiedWithItsPayload() {
        val sdk = localSdk(5)
        val chatView = show(sdk)
        awaitUntil("first page") { chatView.adapter.itemCount == 5 }
        val payloads = mutableListOf<Any?>()
        // Registered after the first page, so only later change notifications are recorded.
        chatView.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                payloads.add(payload)
            }
        })

        // Re-storing m3 as Readed should send a partial change whose Bundle payload holds the
        // status under MessageStatus; index 2 is m3.
        sdk.store(local(3).copy(status = IMMessageStatus.Readed.value()))
        awaitUntil("payload") { payloads.isNotEmpty() }
        assertEquals(IMMessageStatus.Readed.value(), (payloads.first() as Bundle).getInt("MessageStatus"))
        assertEquals(IMMessageStatus.Readed.value(), chatView.adapter.submitList[2].status)
    }

    @Test
    fun eventOfAnotherChatChangesNothing() {
        val sdk = localSdk(5)
        val chatView = show(sdk)
        awaitUntil("first page") { chatView.adapter.itemCount == 5 }

        // A message for another chat; after 300 ms of idling the list is unchanged.
        sdk.store(local(6, chatId = "other"))
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals((1..5).map { "m$it" }, chatView.bodies())
    }
}
