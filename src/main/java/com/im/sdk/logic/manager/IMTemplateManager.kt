/*
 * Downloads the server's message templates and stores them in the current user's database.
 */
package com.im.sdk.logic.manager

import com.im.sdk.IMSdk
import com.im.sdk.api.IMApi
import com.im.sdk.db.entity.TemplateEntity
import com.im.sdk.db.getIMDataBase

class IMTemplateManager private constructor() {

    companion object {
        private val instance = IMTemplateManager()
        fun getInstance() = instance
    }

    suspend fun syncTemplates(imContext: IMSdk.IMSDKContext) {
        val templates = IMApi.getArray(imContext, "/templates").map { TemplateEntity(it.getString("id"), it.getString("content")) }
        // REPLACE updates templates by id; rows whose id the server no longer returns are not
        // deleted.
        getIMDataBase(imContext.userDbQueue).templateDao().insert(templates)
    }
}
