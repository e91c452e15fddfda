/*
 * Fetches download records by id from the current user's database; ids that have no row are simply
 * absent from the result.
 */
package com.im.sdk.db.dao

import com.im.sdk.IMSdk
import com.im.sdk.db.entity.IMFileDownload
import com.im.sdk.db.getIMDataBase

object IMFileDownloadDbManager {

    suspend fun getFileDownloads(ids: MutableList<String>, imContext: IMSdk.IMSDKContext): List<IMFileDownload> =
        getIMDataBase(imContext.userDbQueue).fileDownloadDao().query(ids)
}
