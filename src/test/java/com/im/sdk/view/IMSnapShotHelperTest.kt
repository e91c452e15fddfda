/*
 * Checks that the map snapshot URL carries the given centre and zoom and ends with the map key
 * saved beforehand.
 */
package com.im.sdk.view

import org.robolectric.RuntimeEnvironment
import com.im.common.utils.IMUtils
import com.im.sdk.IMSdk
import com.im.sdk.db.cache.saveMapKey
import com.im.sdk.view.util.IMSnapShotHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IMSnapShotHelperTest {

    @Test
    fun urlCarriesCentreZoomAndSavedKey() {
        IMUtils.sApp = RuntimeEnvironment.getApplication()
        // The key saved here is the one asserted at the end of the URL, so it is saved before the
        // URL is built.
        saveMapKey("map-key-1")

        val url = IMSnapShotHelper.getSnapShotUrl(1.5, 2.5, 12, IMSdk.IMSDKContext(""))

        assertTrue(url, url.contains("center=1.5,2.5&zoom=12"))
        assertTrue(url, url.endsWith("&key=map-key-1"))
    }
}
