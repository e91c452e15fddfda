/*
 * Drives DownloadFileView end to end against an in-process HTTP server. Each test seeds an object
 * in a bucket, inserts a file message into alice's database, opens the page for it and watches
 * what the page does. The shared delegate records every callback as a string in calls, so tests
 * assert on the sequence of opens, errors and auth events. The size limit is set to 1 MB, so a
 * small file downloads by itself while a larger one waits for a tap on the transfer view.
 * Downloads land in the file cache directory, with a .part file while incomplete.
 */
package com.im.sdk.view.mediapreview

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.im.common.oss.filemanager.FileCacheServerImpl
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.awaitUntil
import com.im.sdk.config.FileDownloadCheckSize
import com.im.sdk.config.IMUiSetting
import com.im.sdk.config.LoginError
import com.im.sdk.db.cache.saveShareUser
import com.im.sdk.db.event.IMMessageEvent
import com.im.sdk.db.event.InitSdkEvent
import com.im.sdk.db.getIMDataBase
import com.im.sdk.find
import com.im.sdk.latestToastText
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.newActivity
import com.im.sdk.view.IMCoverView
import com.im.sdk.view.mediapreview.view.DownloadFileView
import com.im.sdk.view.vo.IMMediaMoreActionVo
import com.im.sdk.view.vo.MediaPreviewType
import com.im.sdk.view.vo.StrategyVo
import com.im.stub.server.IMServerStandIn
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class DownloadFileViewTest {

    private val activity = newActivity()
    /**
     * Every delegate callback appends one line here. Tests compare either the whole list or its
     * last entry, so an extra callback breaks the whole-list checks.
     */
    private val calls = mutableListOf<String>()
    private val delegate = object : IMSdk.IMDelegate, DownloadFileView.MediaDelegate {
        override fun authCodeExpire(auid: String, error: LoginError) { calls.add("authCodeExpire $auid $error") }
        override fun onError(code: Int) { calls.add("onError $code") }
        override fun onMediaPreview(strategyVo: StrategyVo) { calls.add("preview ${strategyVo.amid} ${strategyVo.type}") }
        override fun onOpenPdf(filePath: String, fileName: String, amid: String) { calls.add("pdf $filePath $fileName $amid") }
        override fun onOpenApk(filePath: String) { calls.add("apk $filePath") }
        override fun onOpenOtherFile(filePath: String) { calls.add("other $filePath") }
    }
    /**
     * Only bucket b1 is registered, so a bucket lookup for any other id answers 404.
     */
    private val server = IMServerStandIn().apply { addBucket("b1", "s3") }
    /**
     * Login runs in the background. page() waits until the server has recorded device status 1 for
     * alice before it uses the session.
     */
    private val sdk = IMSdk.init(
        activity.application, server.baseUrl, "key", IMUiSetting().setFileDownloadCheckSize(FileDownloadCheckSize(1024 * 1024)), delegate
    ).apply { login("alice") }

    @After
    fun stop() = server.stop()

    /**
     * A cached file is named objectId.format. For example, cached("doc.pdf") is the file for
     * objectId doc with format pdf.
     */
    private fun cached(objectId: String) = File(FileCacheServerImpl.INSTANCE.fileCacheDirectory + objectId)

    /** A file message of [size] bytes; its object is on the store unless [stored] is false. */
    private fun page(amid: String, format: String, size: Int, bucketId: String = "b1", stored: Boolean = true): Pair<DownloadFileView, ByteArray> {
        // Waits for login before inserting, since the row goes into the logged-in user's database
        // queue.
        awaitUntil("login") { server.deviceStatus("alice") == 1 }
        val bytes = Random.nextBytes(size)
        // The object key amid.format matches the cached file name. With stored set to false, the
        // object's GET answers 404.
        if (stored) server.putObject(bucketId, "$amid.$format", bytes)
        // The name field, amid-name.format, is what fileTv shows. The objectId and fileFormat
        // fields give the object key and the cache name.
        val content = """{"name":"$amid-name.$format","objectId":"$amid","fileFormat":"$format","size":$size,"bucketId":"$bucketId"}"""
        // The first field, ak-alice_ plus the amid, is the value the deletion test later names in
        // its IMMessageEvent.
        runBlocking { getIMDataBase(sdk.imContext.userDbQueue).messageDao().insert(listOf(IMMessage("ak-alice_$amid", amid, "c", "c", 1, "bob", 2, 5, content))) }
        val page = sdk.createDownloadFileView(activity, amid, delegate)
        activity.setContentView(page)
        // fileTv gets text only once the page has loaded the message, so non-empty text marks the
        // page as ready.
        awaitUntil("page") { page.binding.fileTv.text.isNotEmpty() }
        return page to bytes
    }

    private fun DownloadFileView.tap() {
        // The transfer view's first child is the button. It gains a click listener only once the
        // view reaches a tappable state, so the tap waits for that first.
        val button = binding.viewDownloadFileTransfer.getChildAt(0)
        awaitUntil("transfer state") { button.hasOnClickListeners() }
        button.performClick()
    }

    @Test
    fun smallPdfDownloadsByItselfAndOpens() {
        // 10 KB is under the 1 MB limit, so no tap is needed. The page downloads the file and then
        // calls onOpenPdf with the cached path, the display name and the amid.
        val (page, bytes) = page("doc", "pdf", 10 * 1024)
        assertEquals("doc-name.pdf", page.binding.fileTv.text.toString())
        assertTrue(page.binding.tvFileSize.text.endsWith("10.0KB"))

        awaitUntil("pdf opened") { calls == listOf("pdf ${cached("doc.pdf").path} doc-name.pdf doc") }
        assertArrayEquals(bytes, cached("doc.pdf").readBytes())
    }

    @Test
    fun largeFileWaitsThenStartsStopsAndResumes() {
        // A 20 ms pause per 64 KB chunk stretches the 2 MB object to 32 chunks, about 640 ms,
        // which leaves time to stop it half-way.
        server.chunkDelayMs = 20
        val (page, bytes) = page("pic", "png", 2 * 1024 * 1024)
        val transfer = page.binding.viewDownloadFileTransfer
        // Half a second of main-looper time without a tap must neither start the download nor
        // create a partial file.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertFalse(transfer.isDownloading() || cached("pic.png.part").exists())

        // The first tap starts the download, the second stops it, and the third, with delays off,
        // finishes it.
        page.tap()
        awaitUntil("download started") { transfer.isDownloading() }
        page.tap()
        awaitUntil("paused") { !transfer.isDownloading() && cached("pic.png.part").exists() }
        // A partial file shorter than the object shows that the stop happened mid-transfer.
        assertTrue(cached("pic.png.part").length() < bytes.size)

        server.chunkDelayMs = 0
        page.tap()
        // A png opens through onMediaPreview with the image preview type, not through onOpenPdf.
        awaitUntil("opened") { calls == listOf("preview pic ${MediaPreviewType.MEDIA_FILE_IMAGE.ordinal}") }
        assertArrayEquals(bytes, cached("pic.png").readBytes())
    }

    @Test
    fun failedBucketLookupDownloadsNothing() {
        // Bucket missing is not registered, so the lookup fails. A download-failure toast shows
        // and nothing is cached.
        page("lost", "pdf", 100, bucketId = "missing")
        awaitUntil("toast") { latestToastText() == activity.getString(R.string.pc_download_fail) }
        assertFalse(cached("lost.pdf").exists())
    }

    @Test
    fun failedDownloadShowsTheFailure() {
        // With stored set to false the bucket is valid but the object is absent, so the GET
        // answers 404 and the page shows its failure text.
        val (page, _) = page("gone", "pdf", 100, stored = false)
        awaitUntil("failure shown") { page.binding.downloadFailTextView.visibility == View.VISIBLE }
    }

    @Test
    fun eachFileKindOpensItsWay() {
        // Each page is small, so each one downloads by itself. The mp4 previews as video, the zip
        // goes to onOpenOtherFile, and the apk hides the transfer view without any callback.
        page("movie", "mp4", 100)
        awaitUntil("video") { calls.lastOrNull() == "preview movie ${MediaPreviewType.MEDIA_FILE_VIDEO.ordinal}" }
        page("archive", "zip", 100)
        awaitUntil("other") { calls.lastOrNull() == "other ${cached("archive.zip").path}" }
        val (apkPage, _) = page("app", "apk", 100)
        awaitUntil("apk hidden") { apkPage.binding.viewDownloadFileTransfer.visibility == View.GONE }

        // ready.pdf is put in the cache before its page opens. After the tap, the page opens that
        // file as a pdf.
        cached("ready.pdf").writeText("pdf")
        val (cachedPage, _) = page("ready", "pdf", 3)
        cachedPage.tap()
        awaitUntil("cached pdf") { calls.last() == "pdf ${cached("ready.pdf").path} ready-name.pdf ready" }
        // Three entries are expected: video, other and the cached pdf. The apk page adds none, and
        // the pdf opens only once.
        assertEquals(calls.toString(), 3, calls.size)
    }

    @Test
    fun coverFollowsInitStatusesAndDeletion() {
        val (page, _) = page("doc", "pdf", 10)
        // Posts an init status event, then runs the main looper so the cover reacts before the
        // assertions.
        fun status(value: Int) {
            sdk.imContext.nc.post(InitSdkEvent(InitSdkEvent.EventData(value)))
            ShadowLooper.idleMainLooper()
        }
        status(InitSdkEvent.LOADING)
        val cover = page.find<IMCoverView>()!!
        assertEquals(activity.getString(R.string.sdk_initializing), cover.text!!.text.toString())
        status(InitSdkEvent.FAILED)
        // After FAILED, the retry button reports authCodeExpire for alice's aUid, a-alice, with
        // the UNKNOWN error.
        cover.retry!!.performClick()
        assertEquals("authCodeExpire a-alice UNKNOWN", calls.last())
        status(InitSdkEvent.SUCCESS)
        assertEquals(View.GONE, cover.visibility)

        // Empties tmm_message without going through the DAO. The change event for ak-alice_doc
        // then makes the page find its message gone and show the already-deleted cover.
        getIMDataBase(sdk.imContext.userDbQueue).openHelper.writableDatabase.execSQL("DELETE FROM tmm_message")
        sdk.imContext.nc.post(IMMessageEvent.create(mutableSetOf("ak-alice_doc"), "c"))
        awaitUntil("deleted") { cover.visibility == View.VISIBLE && cover.text!!.text == activity.getString(R.string.string_message_already_delete) }
    }

    @Test
    fun actionDataNeedsALoggedInUser() {
        val (page, _) = page("doc", "pdf", 10)
        // With a user logged in, the file message may be forwarded and deleted.
        assertEquals(IMMediaMoreActionVo("doc", canForward = true, canDelete = true), runBlocking { page.getActionData() })
        // Clearing the shared user makes getActionData return null and report error 401 through
        // onError.
        saveShareUser("", "")
        assertNull(runBlocking { page.getActionData() })
        assertEquals("onError 401", calls.last())
    }

    @Test
    fun wifiNoticeShowsWhenWifiComesDuringADownloadStartedElsewhere() {
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Sets the active network through Robolectric's connectivity shadow as a connected network
        // of the given type.
        fun network(type: Int) = shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        )
        network(ConnectivityManager.TYPE_MOBILE)
        // 50 ms per chunk keeps the 2 MB download running while the network changes.
        server.chunkDelayMs = 50
        val (page, _) = page("big", "pdf", 2 * 1024 * 1024)
        page.tap()
        awaitUntil("download started") { page.binding.viewDownloadFileTransfer.isDownloading() }

        network(ConnectivityManager.TYPE_WIFI)
        // Each registered network callback is given onAvailable by hand so that the page learns of
        // the switch to Wi-Fi.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        awaitUntil("Wi-Fi notice") { page.binding.wifiTextViewTitle.text == activity.getString(R.string.download_network_change_wf) }
        assertEquals(View.VISIBLE, page.binding.wifiTextViewContent.visibility)
        // Clears the delay so the running download ends quickly before the server stops.
        server.chunkDelayMs = 0
    }
}
