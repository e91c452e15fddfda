/*
 * Robolectric tests that log an IMSdk in against an IMServerStandIn seeded in the field below,
 * then poll with awaitUntil until the per-user database and the server show the expected results.
 * They cover the start-up work after login (retrying failed sends, syncing messages, settings and
 * templates, uploading logs) and the init status events, LOADING then SUCCESS or FAILED. They also
 * cover foreground and background reporting as the activity starts and stops, retry when the
 * network returns, and what a restarted SDK shows before its login fails.
 */
package com.im.sdk

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.im.common.utils.IMUtils
import com.im.sdk.db.UserDbQueue
import com.im.sdk.db.cache.getMapKey
import com.im.sdk.db.cache.saveShareUser
import com.im.sdk.db.constant.IMMessageStatus
import com.im.sdk.db.event.InitSdkEvent
import com.im.sdk.db.getIMDataBase
import com.im.sdk.logic.handleForegroundStatus
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.logic.log.IMWorkUploadManager
import com.im.sdk.logic.manager.IMManager
import com.im.sdk.logic.manager.IMMessageManager
import com.im.sdk.view.IMCoverView
import com.im.sdk.view.mediapreview.view.DownloadFileView
import com.im.sdk.view.vo.StrategyVo
import com.im.stub.server.IMServerStandIn
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IMSdkLoginTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Seed data: alice has muted team, single-bob holds two messages from bob, others has bob as
     * its only member, and one template t1 exists.
     */
    private val server = IMServerStandIn().apply {
        addUser("alice", "Alice")
        addUser("bob", "Bob")
        addChat("team", "Team", true, "alice", "bob")
        setChatSetting("alice", "team", mute = true, top = false)
        addChat("single-bob", null, false, "alice", "bob")
        addMessage("single-bob", "bob", "hello")
        addMessage("single-bob", "bob", "are you there?")
        addChat("others", "Others", true, "bob")
        addTemplate("t1", "See you")
    }

    @After
    fun stop() = server.stop()

    /**
     * Builds a message alice sent that is stored as Send_Failure with action SEND. Its mid is
     * ak-alice_ plus the amid, the same form the tests use to look up synced messages; for
     * example, outgoing("failed-1", ...) gives ak-alice_failed-1.
     */
    private fun outgoing(amid: String, chatId: String) = IMMessage(
        mid = "ak-alice_$amid", amid = amid, chatId = chatId, aChatId = chatId, sender = "alice",
        status = IMMessageStatus.Send_Failure.value(), content = "sent before", action = IMMessage.IMMessageAction.SEND
    )

    /**
     * Reads one message by mid from alice's database; the result is nullable, so a message that is
     * not there gives null.
     */
    private fun message(mid: String) = runBlocking { getIMDataBase(UserDbQueue("alice", "ak-alice")).messageDao().queryByMid(mid) }

    /**
     * Registers a listener that appends each init status in order; it must be called before login
     * so the first LOADING is captured.
     */
    private fun statuses(sdk: IMSdk) = mutableListOf<Int>().also { list ->
        IMManager.addInitSdkCallBack(null, object : InitSdkEvent.InitSdkListener {
            override fun onInitSdk(data: InitSdkEvent.EventData?) { list.add(data!!.status) }
        })
    }

    @Test
    fun loginRunsTheStartUpTasksAndFollowsTheAppStatus() {
        // Set first because alice's database is opened and written below before IMSdk.init runs.
        IMUtils.sApp = app
        runBlocking { getIMDataBase(UserDbQueue("alice", "ak-alice")).messageDao().insert(listOf(outgoing("failed-1", "single-bob"))) }
        // A log file in the upload directory; login is expected to upload it as alice/sdk.log in
        // the im-log bucket and then delete it.
        val log = File(IMWorkUploadManager.INSTANCE.logDirectory, "sdk.log").apply { parentFile!!.mkdirs(); writeText("log line") }
        val sdk = IMSdk.init(app, server.baseUrl, "map-key-alice")
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup()
        val statuses = statuses(sdk)

        sdk.login("alice")

        // Taken before login, so these are the server's two messages from bob that sync must
        // store.
        val fromBob = server.messages("single-bob").filter { it.sender == "bob" }
        // Waits for every start-up task together: device status 1, the log file gone, the failed
        // message now Sent, bob's messages stored, the map key saved, team's mute copied as isMute
        // 1, and an app status listener installed.
        awaitUntil("start-up tasks") {
            server.deviceStatus("alice") == 1 && !log.exists() && message("ak-alice_failed-1")?.status == IMMessageStatus.Sent.value() &&
                fromBob.all { message("ak-alice_${it.amid}")?.sender == "bob" } && getMapKey() == "map-key-alice" &&
                runBlocking { getIMDataBase(sdk.imContext.userDbQueue).conversationDao().query("team") }?.isMute == 1 &&
                sdk.appStatusListener != null
        }
        // Exactly one LOADING and one SUCCESS, in that order.
        assertEquals(listOf(InitSdkEvent.LOADING, InitSdkEvent.SUCCESS), statuses)
        assertTrue(server.messages("single-bob").any { it.amid == "failed-1" && it.sender == "alice" })
        assertEquals(2, fromBob.size)
        // Template t1 ends up in tmm_template; only the first row is read.
        assertEquals("See you", runBlocking { getIMDataBase(sdk.imContext.userDbQueue).openHelper.readableDatabase.query("SELECT content FROM tmm_template").use { it.moveToFirst(); it.getString(0) } })
        assertEquals("log line", String(server.getObject("im-log", "alice/sdk.log")!!))

        // Stopping the only activity should report background, which is device status 0.
        activity.pause().stop()
        awaitUntil("background status") { server.deviceStatus("alice") == 0 }
        // Re-adds team under a new name; returning to the foreground must refresh the conversation
        // from the server.
        server.addChat("team", "Team renamed", true, "alice", "bob")
        activity.start()
        awaitUntil("foreground refresh") {
            server.deviceStatus("alice") == 1 &&
                runBlocking { getIMDataBase(sdk.imContext.userDbQueue).conversationDao().query("team") }?.name == "Team renamed"
        }
    }

    @Test
    fun restartedSdkShowsTheSavedUsersChatAndDownloadPageBeforeLogin() {
        IMSdk.init(app, server.baseUrl, "map-key").login("alice")
        awaitUntil("synced messages") { server.messages("single-bob").all { message("ak-alice_${it.amid}") != null } }
        val file = """{"name":"doc.pdf","objectId":"doc","fileFormat":"pdf","size":10,"bucketId":"b1"}"""
        runBlocking { getIMDataBase(UserDbQueue("alice", "ak-alice")).messageDao().insert(listOf(IMMessage("ak-alice_doc", "doc", "c", "c", 1, "bob", 2, 5, file))) }

        val restarted = newSdk()
        val activity = newActivity()
        val chatView = restarted.createChatView(activity, "single-bob", null, null).also { activity.setContentView(it) }
        awaitUntil("stored messages") { chatView.adapter.submitList.map { it.messageBody.toString() } == listOf("hello", "are you there?") }

        val page = restarted.createDownloadFileView(activity, "doc", object : DownloadFileView.MediaDelegate {
            override fun onMediaPreview(strategyVo: StrategyVo) {}
            override fun onOpenPdf(filePath: String, fileName: String, amid: String) {}
            override fun onOpenApk(filePath: String) {}
            override fun onOpenOtherFile(filePath: String) {}
        }).also { activity.setContentView(it) }
        awaitUntil("stored file") { page.binding.fileTv.text.toString() == "doc.pdf" }
        val statuses = statuses(restarted)
        restarted.login("alice")
        // A failed login puts an IMCoverView over the page with the sdk_init_failed text and a
        // visible retry.
        awaitUntil("failed cover") { page.find<IMCoverView>()?.text?.text.toString() == app.getString(R.string.sdk_init_failed) }
        assertEquals(listOf(InitSdkEvent.LOADING, InitSdkEvent.FAILED), statuses)
        assertEquals(View.VISIBLE, page.find<IMCoverView>()!!.retry!!.visibility)
    }

    @Test
    fun emptyAuthCodeIsRefused() {
        val sdk = IMSdk.init(app, server.baseUrl, "map-key")
        val statuses = statuses(sdk)
        // join waits for the login job to end before polling.
        runBlocking { sdk.login("").join() }
        awaitUntil("failed status") { statuses == listOf(InitSdkEvent.LOADING, InitSdkEvent.FAILED) }
    }

    @Test
    fun sendRefusedByTheServerStaysFailedAndReadMessagesAreMarked() {
        val sdk = IMSdk.init(app, server.baseUrl, "map-key").apply { login("alice") }
        awaitUntil("login") { server.deviceStatus("alice") == 1 }
        val read = server.addMessage("single-bob", "alice", "read by bob")
        server.markRead(read.amid)
        // Sync, an insert into others (where alice is no member), a retry and a status refresh run
        // in order inside one runBlocking.
        runBlocking {
            IMManager.sync(sdk)
            getIMDataBase(sdk.imContext.userDbQueue).messageDao().insert(listOf(outgoing("refused-1", "others")))
            IMMessageManager.getInstance().retrySendMessages(sdk.mOss, sdk.imContext)
            IMMessageManager.getInstance().refreshStatus(sdk.imContext)
        }
        assertEquals(IMMessageStatus.Send_Failure.value(), message("ak-alice_refused-1")?.status)
        assertTrue(server.messages("others").isEmpty())
        assertEquals(IMMessageStatus.Readed.value(), message("ak-alice_${read.amid}")?.status)
    }

    @Test
    fun networkReturnRetriesFailedMessages() {
        val sdk = IMSdk.init(app, server.baseUrl, "map-key").apply { login("alice") }
        awaitUntil("login") { server.deviceStatus("alice") == 1 }
        runBlocking { getIMDataBase(sdk.imContext.userDbQueue).messageDao().insert(listOf(outgoing("offline-1", "single-bob"))) }

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Calls onAvailable on every network callback the SDK registered, as if the connection
        // came back.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }

        awaitUntil("retry") { message("ak-alice_offline-1")?.status == IMMessageStatus.Sent.value() }
    }

    @Test
    fun foregroundWithoutLoggedInUserDoesNothing() {
        val sdk = IMSdk.init(app, server.baseUrl, "map-key")
        // With an empty saved user, the foreground handler reports nothing and the server holds no
        // status for alice.
        saveShareUser("", "")
        runBlocking { coroutineScope { handleForegroundStatus(sdk, sdk.imContext) } }
        assertNull(server.deviceStatus("alice"))
    }
}
