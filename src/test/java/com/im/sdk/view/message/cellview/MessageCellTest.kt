/*
 * Exercises the message cells inside a real ChatView. Messages are inserted into alice's database,
 * the chat is shown, and each test reaches a cell by scrolling the list to its adapter position.
 * The delegate records each click callback as a string, so quote taps are checked by what they
 * open. Chats, users and member names come from the in-process server, which supplies the sender
 * and member names shown above quotes.
 */
package com.im.sdk.view.message.cellview

import android.view.View
import com.im.common.oss.filemanager.FileCacheServerImpl
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.awaitUntil
import com.im.sdk.latestToastText
import com.im.sdk.db.getIMDataBase
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.newActivity
import com.im.sdk.view.ChatView
import com.im.sdk.view.vo.IMFileData
import com.im.sdk.view.vo.IMLocationVo
import com.im.sdk.view.vo.MediaPreviewType
import com.im.stub.server.IMServerStandIn
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MessageCellTest {

    private val activity = newActivity()
    private val calls = mutableListOf<String>()
    private val delegate = object : ChatView.ChatDelegate, ChatView.MediaPreviewDelegate {
        override fun onFileMessageClick(amid: String, fileData: IMFileData) { calls.add("file $amid ${fileData.name} ${fileData.status}") }
        override fun onReferenceMessageClick(amid: String, text: String) { calls.add("text $amid $text") }
        override fun onLocationMessageClick(amid: String, location: IMLocationVo) { calls.add("location $amid ${location.lat},${location.lon}") }
        override fun onMomentMessageClick(amid: String, body: CharSequence?) { calls.add("moment $amid $body") }
        override fun onMediaPreviewMessage(amid: String, aChatId: String, messageId: Long, view: View?, thumbPath: String?) { calls.add("media $amid $thumbPath") }
        override fun onMediaPreviewFile(amid: String, type: MediaPreviewType, view: View?, imagePath: String) { calls.add("mediaFile $amid $type $imagePath") }
    }
    /**
     * bob's user name is Bob. In team he also has the member name Bobby in Team, which the
     * server's member lookup returns in preference to the user name.
     */
    private val server = IMServerStandIn().apply {
        addUser("bob", "Bob")
        addChat("single", null, false, "alice", "bob")
        addChat("team", "Team", true, "alice", "bob")
        setMemberName("team", "bob", "Bobby in Team")
    }
    private val sdk = IMSdk.init(activity.application, server.baseUrl, "key").apply { login("alice") }

    @After
    fun stop() = server.stop()

    /**
     * Incremented for each message built, so sequence and createTime rise in the order messages
     * are made.
     */
    private var sequence = 0L

    /**
     * The quote argument names the quoted message's amid and is stored as ak-alice_ plus that
     * amid. onlyTwo is 0 for team and 1 otherwise, matching how the server marks group and single
     * chats.
     */
    private fun message(amid: String, type: Int, content: String, chatId: String = "single", quote: String? = null, deleted: Int = 0) =
        IMMessage("ak-alice_$amid", amid, chatId, chatId, ++sequence, "bob", 2, type, content, quote?.let { "ak-alice_$it" },
            createTime = sequence, deleteStatus = deleted, onlyTwo = if (chatId == "team") 0 else 1)

    /** Shows the chat holding [messages]; the cells are the ChatView's own. */
    private fun chat(chatId: String, vararg messages: IMMessage): ChatView {
        awaitUntil("login") { server.deviceStatus("alice") == 1 }
        runBlocking { getIMDataBase(sdk.imContext.userDbQueue).messageDao().insert(messages.toList()) }
        return sdk.createChatView(activity, chatId, delegate, delegate).also { chatView ->
            activity.setContentView(chatView)
            // Waits until the list has laid out at least one cell.
            awaitUntil("cells") { chatView.mBinding.chatMessageListView.childCount > 0 }
        }
    }

    private fun ChatView.cell(amid: String): IMTextContentMessageCellView {
        // Finds the message by amid in the adapter's list, scrolls it on screen and idles so that
        // its view holder exists. The cast requires the cell to be a text-content cell.
        val position = adapter.submitList.indexOfFirst { it.amid == amid }
        mBinding.chatMessageListView.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        return mBinding.chatMessageListView.findViewHolderForAdapterPosition(position) as IMTextContentMessageCellView
    }

    private fun ChatView.tapQuote(amid: String) {
        // Idles a second of main-looper time first so that pending binding work is done before the
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        cell(amid).stubQuoteMessage!!.get()!!.performClick()
    }

    /**
     * Builds a file body named objectId.format, with size 10 in bucket b1 and thumbnail paths
     * /thumb/objectId and /cover/objectId, which the media clicks report.
     */
    private fun attachment(objectId: String, format: String) =
        """{"name":"$objectId.$format","objectId":"$objectId","fileFormat":"$format","size":10,"bucketId":"b1","smallThumbFilePath":"/thumb/$objectId","videoCover":"/cover/$objectId"}"""

    @Test
    fun textCellQuoteOpensEachQuotedType() {
        // One quoted message of each type 1, 2, 4, 5, 10, 13 and 15, plus a deleted type-1 message
        // q3. Each one also gets a reply, m plus its amid, that quotes it.
        val quoted = listOf(
            message("q1", 1, "quoted text"), message("q2", 2, attachment("img", "png")), message("q4", 4, attachment("vid", "mp4")),
            message("q5", 5, attachment("doc", "pdf")), message("q10", 10, "moment body"),
            message("q13", 13, """{"lat":"1.5","lon":"2.5","zoom":12,"addr":"Main St"}"""),
            message("q15", 15, """{"items":[{"text":"hi "},{"text":"Bob","uid":"bob"}]}"""), message("q3", 1, "gone", deleted = 1)
        )
        val chatView = chat("single", *(quoted + quoted.map { message("m" + it.amid, 1, "re", quote = it.amid) }).toTypedArray())

        fun shown(amid: String, id: Int) = chatView.cell(amid).view.findViewById<android.widget.TextView>(id).text.toString()
        // File cells show the file name. A location shows its address both in its own cell and in
        // the quote above its reply mq13.
        assertEquals(listOf("img.png", "vid.mp4", "doc.pdf", "Main St", "Main St"),
            listOf(shown("q2", R.id.messageContentTv), shown("q4", R.id.messageContentTv), shown("q5", R.id.messageContentTv),
                shown("q13", R.id.messageContentTv), shown("mq13", R.id.tvQuoteMessageContent)))
        // Tapping all eight quotes gives seven callbacks, because the deleted q3 gives none.
        // Images and videos report their small thumbnail, and the pdf reports DOWN_FAIL because it
        // is not cached. The @ message is flattened to its text, with @ before the named user.
        quoted.forEach { chatView.tapQuote("m" + it.amid) }
        awaitUntil("file status") { calls.size == 7 }
        assertEquals(
            sortedSetOf("text q1 quoted text", "media q2 /thumb/img", "media q4 /thumb/vid", "file q5 doc.pdf DOWN_FAIL",
                "moment q10 moment body", "location q13 1.5,2.5", "text q15 hi @Bob"), calls.toSortedSet()
        )
        // The quote of a deleted message shows the already-deleted text in place of its content.
        val deletedQuote = chatView.cell("mq3").stubQuoteMessage!!.get()!!
        awaitUntil("deleted notice") {
            deletedQuote.findViewById<android.widget.TextView>(R.id.tvQuoteMessageContent).text.toString() == activity.getString(R.string.string_message_already_delete)
        }

        // Once doc.pdf is in the file cache, the same quote reports DOWN_SUCCESS, so the status is
        // read from the cache at click time.
        File(FileCacheServerImpl.INSTANCE.fileCacheDirectory + "doc.pdf").writeText("pdf")
        chatView.tapQuote("mq5")
        awaitUntil("cached file") { calls.last() == "file q5 doc.pdf DOWN_SUCCESS" }
    }

    @Test
    fun quoteShowsSenderAndMemberNames() {
        // In a single chat the quoted sender shows under the user's name; in a group it shows
        // under the member name set for that chat.
        val single = chat("single", message("q1", 1, "hi"), message("m1", 1, "re", quote = "q1"))
        awaitUntil("user name") { single.cell("m1").tvQuoteMessageName?.text.toString() == "Bob" }
        val group = chat("team", message("q2", 1, "hi", "team"), message("m2", 1, "re", "team", quote = "q2"))
        awaitUntil("member name") { group.cell("m2").tvQuoteMessageName?.text.toString() == "Bobby in Team" }
    }

    @Test
    fun atCellQuoteBranches() {
        // pic.png is cached, so tapping the image quote in a1 opens it as a media file with that
        // cached path.
        val image = File(FileCacheServerImpl.INSTANCE.fileCacheDirectory + "pic.png").apply { writeText("png") }
        // The object id of q2 starts with ../, and a3 quotes an amid that has no message.
        val chatView = chat(
            "single", message("q1", 5, attachment("pic", "png")), message("q2", 5, attachment("../outside", "pdf")),
            message("a1", 15, "{}", quote = "q1"), message("a2", 15, "{}", quote = "q2"), message("a3", 15, "{}", quote = "missing")
        )
        chatView.tapQuote("a1")
        // A second click on a1 with no time in between adds no entry, since calls ends up holding
        // only one.
        chatView.cell("a1").stubQuoteMessage!!.get()!!.performClick()
        chatView.tapQuote("a2")
        // Tapping a3's quote of a missing message gives the already-deleted toast.
        chatView.tapQuote("a3")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        assertEquals(listOf("mediaFile q1 MEDIA_FILE_IMAGE ${image.path}"), calls)
        assertEquals(activity.getString(R.string.string_message_already_delete), latestToastText())
    }

    @Test
    fun searchHighlightClearsItsFlagWhenItEnds() {
        // Covers both a quote cell, m1, and an @ cell, a1.
        val chatView = chat("single", message("q1", 1, "hi"), message("m1", 1, "re", quote = "q1"), message("a1", 15, "{}"))
        listOf("m1", "a1").forEach { amid ->
            val cell = chatView.cell(amid)
            // Binding a copy flagged as a search hit starts the highlight. After two seconds, both
            // that copy and the cell's current item must have the flag cleared.
            val item = cell.imMessage!!.copy(isSearchMessage = true)
            cell.bind(item)
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertFalse(item.isSearchMessage || cell.imMessage!!.isSearchMessage)
        }
    }
}
