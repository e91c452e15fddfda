/*
 * Checks that a DownloadFileView opened for one user keeps its cover up with the init-forbidden
 * text once a different user is current. The check holds across repeated logging and success
 * cycles.
 */
package com.im.sdk.view.mediapreview

import android.view.View
import com.im.sdk.R
import com.im.sdk.db.model.IMShareMeModel
import com.im.sdk.find
import com.im.sdk.newActivity
import com.im.sdk.newSdk
import com.im.sdk.useLocalUser
import com.im.sdk.view.IMCoverView
import com.im.sdk.view.mediapreview.view.DownloadFileView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadFileViewCoverTest {

    @Test
    fun pageStaysForbiddenWhileAnotherUserIsLoggedIn() {
        val activity = newActivity()
        val sdk = newSdk().apply { useLocalUser("alice") }
        val page = DownloadFileView.newInstance(activity, "amid-1", sdk.imContext, null, null, sdk.imUiSetting)
        page.showSuccess()

        // Makes bob current after the page was built for alice. Each showSuccess below is expected
        // to leave the forbid cover visible.
        sdk.imContext.me = IMShareMeModel("bob", "a-bob")
        // Two rounds show that a second logging-then-success cycle does not clear the cover
        // either.
        repeat(2) {
            page.showLogging("")
            page.showSuccess()
            val cover = page.find<IMCoverView>()!!
            assertEquals(View.VISIBLE, cover.visibility)
            assertEquals(activity.getString(R.string.sdk_init_forbid), cover.text?.text.toString())
        }
    }
}
