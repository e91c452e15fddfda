/*
 * Robolectric tests that inflate several of the SDK's view bindings and check how their fields map
 * onto the view tree. They also check that binding a layout which lacks a required id fails with
 * an error naming that id.
 */
package com.im.sdk.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.im.common.utils.IMUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    /**
     * The application is wrapped in an AppCompat theme, because AppCompat views need one to
     * inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun eachBindingInflatesItsViews() {
        IMUtils.sApp = RuntimeEnvironment.getApplication()
        val picture = ChatImMessageItemOfPictureViewBinding.inflate(inflater)
        // The root is the image view itself, so the layout has it as its single top view.
        assertSame(picture.root, picture.messageAttachmentImageView)
        assertNotNull(picture.downTransfer.parent)

        val moment = ChatImMessageMomentItemViewBinding.inflate(inflater)
        assertSame(moment.root, moment.messageLocationContentTv)
        assertNotNull(moment.messageMomentMediaView)

        val video = ChatImMessageVideoItemViewBinding.inflate(inflater)
        assertSame(video.root, video.imMessageItemView)
        assertSame(video.tvDurationBox, video.tvDuration.parent)

        val parent = FrameLayout(context)
        // Passing a parent returns that parent as root, as view binding does for a layout whose
        // top element is a merge tag.
        val file = ImMessageFileItemViewBinding.inflate(inflater, parent)
        assertSame(parent, file.root)
        assertSame(parent, file.viewMessageFileTransfer.parent)

        val location = ImMessageLocationItemViewBinding.inflate(inflater, FrameLayout(context))
        assertSame(location.root, location.messageLocationTitle.parent)

        val cover = LayoutImSdkInitDetailBinding.inflate(inflater)
        assertSame(cover.root, cover.root.findViewById(com.im.sdk.R.id.root))
        assertSame(cover.root, cover.tvInitSdkRetry.parent)

        // attachToParent true adds the inflated root to parent.
        val conversation = ViewImConversationBinding.inflate(inflater, parent, true)
        assertSame(parent, conversation.root.parent)
        assertSame(conversation.root, conversation.rvConversation.parent)
    }

    @Test
    fun missingViewIsNamed() {
        val wrongLayout = inflater.inflate(com.im.sdk.R.layout.chat_im_message_moment_item_view, null)
        // The moment layout lacks downTransfer, so bind fails; runCatching captures the error so
        // its message can be compared.
        val error = runCatching { ChatImMessageItemOfPictureViewBinding.bind(wrongLayout) }.exceptionOrNull()
        assertEquals("Missing required view with ID: com.im.sdk:id/downTransfer", error?.message)
    }
}
