/*
 * Checks which Lottie file IMEmptyLottieAnimationView loads. The network selector loads its own
 * asset, while an unknown file-name attribute, or none at all, falls back to the content asset.
 * Loading finishes on the main looper, so the helper idles it until a composition appears and then
 * looks for the marker named after the file.
 */
package com.im.sdk.view.widget

import android.os.Looper
import android.view.ContextThemeWrapper
import com.im.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IMEmptyLottieAnimationViewTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)

    /** Each asset carries a marker named after its file. */
    private fun loadedFile(view: IMEmptyLottieAnimationView, name: String) {
        // Runs up to 200 rounds of idling, each followed by a 10 ms sleep, about two seconds in
        // all. Once a composition exists, the remaining rounds skip the sleep.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.composition != null) return@repeat
            Thread.sleep(10)
        }
        assertNotNull("composition of $name", view.composition?.getMarker(name))
    }

    @Test
    fun selectorLoadsItsFile() {
        val view = IMEmptyLottieAnimationView(context)
        view.network().start()
        loadedFile(view, "network")
        // The network asset holds a single layer.
        assertEquals(1, view.composition!!.layers.size)
    }

    @Test
    fun unknownOrMissingAttributeFallsBackToContent() {
        // A file name the view does not know still loads the content asset.
        val unknown = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.im_empty_layout_lottie_fileName, "empty_layout/other.json").build()
        val withUnknown = IMEmptyLottieAnimationView(context, unknown)
        withUnknown.setAnimation()
        loadedFile(withUnknown, "content")

        val withoutAttr = IMEmptyLottieAnimationView(context, Robolectric.buildAttributeSet().build())
        withoutAttr.setAnimation()
        loadedFile(withoutAttr, "content")
    }
}
