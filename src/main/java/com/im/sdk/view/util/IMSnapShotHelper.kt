/*
 * Builds a Google Static Maps image URL centred on the given coordinate, with a custom marker icon
 * at that point, using the key from getMapKey.
 */
package com.im.sdk.view.util

import com.im.sdk.IMSdk
import com.im.sdk.db.cache.getMapKey

object IMSnapShotHelper {

    fun getSnapShotUrl(
        lat: Double, lng: Double, zoom: Int, imContext: IMSdk.IMSDKContext
    ): String {
        val key = getMapKey()
        val marker = "https://static.example/img/e0/e05626add0f666646c3739539a60e7fe45eedb1d.jpg"
        // The marker is placed at the same lat,lng as the centre, and the image size is fixed at
        // 400x400.
        return "https://maps.googleapis.com/maps/api/staticmap?center=" +
                "$lat,$lng&zoom=$zoom&markers=icon:$marker%7C" +
                "label:S%7C$lat,$lng&size=400x400&key=" + key
    }

}
