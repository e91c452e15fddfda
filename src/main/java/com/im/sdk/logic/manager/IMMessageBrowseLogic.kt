/*
 * Persists the default-browse launch count in a per-user preferences file. getDefaultBrowse must
 * run before setDefaultBrowse, because it captures the uid that picks the file.
 */
package com.im.sdk.logic.manager

import android.content.Context
import com.im.common.utils.IMUtils
import com.im.sdk.IMSdk
import com.im.sdk.db.browse.DefaultBrowseStatus
import com.im.sdk.db.cache.getShareUserId

class IMMessageBrowseLogic private constructor() {

    companion object {
        private val instance = IMMessageBrowseLogic()
        fun getInstance() = instance
        private const val LAUNCH_COUNT = "defaultBrowseLaunchCount"
    }

    private var uid = ""

    private fun cache() = IMUtils.sApp.getSharedPreferences("im_sdk_browse_$uid", Context.MODE_PRIVATE)

    fun getDefaultBrowse(imContext: IMSdk.IMSDKContext): DefaultBrowseStatus {
        uid = getShareUserId(imContext)
        return DefaultBrowseStatus(cache().getInt(LAUNCH_COUNT, 0))
    }

    fun setDefaultBrowse(status: DefaultBrowseStatus) {
        // apply writes to disk in the background, while the in-memory value changes at once.
        cache().edit().putInt(LAUNCH_COUNT, status.launchCount).apply()
    }
}
