package com.im.sdk.logic.manager

import com.im.sdk.IMSdk
import com.im.sdk.db.entity.GroupMemberInfo

class IMGroupMemberManager private constructor() {

    companion object {
        val instance1 = IMGroupMemberManager()
    }

    suspend fun getGroupMemberInfo(chatId: String, uid: String, imContext: IMSdk.IMSDKContext): GroupMemberInfo {
        TODO("Message cells: quote clicks, quote names, search highlight and file click status")
    }
}
