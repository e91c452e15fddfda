/*
 * Loads the default browse status, runs its startUp step, and writes the result back.
 */
package com.im.sdk.logic

import com.im.sdk.IMSdk
import com.im.sdk.db.browse.DefaultBrowseStatus
import com.im.sdk.logic.manager.IMMessageBrowseLogic

/**
 * 默认浏览 - 启动后写回新的状态
 */
suspend fun syncDefaultBrowse(imSDK: IMSdk) {
    var defaultBrowse = IMMessageBrowseLogic.getInstance().getDefaultBrowse(imSDK.imContext)
    // The `as` cast throws ClassCastException if startUp returns any other type.
    defaultBrowse = defaultBrowse.startUp() as DefaultBrowseStatus
    IMMessageBrowseLogic.getInstance().setDefaultBrowse(defaultBrowse)
}
