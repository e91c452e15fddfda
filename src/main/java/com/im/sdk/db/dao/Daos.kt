/*
 * Declares the Room DAOs for the per-user database: conversations, messages, file downloads,
 * buckets, users with group members, and templates. Every insert replaces the row on a key
 * conflict, except MessageDao.insertNew, which ignores the conflict.
 */
package com.im.sdk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.im.sdk.db.entity.BucketInfo
import com.im.sdk.db.entity.ConversationEntity
import com.im.sdk.db.entity.GroupMemberInfo
import com.im.sdk.db.entity.IMFileDownload
import com.im.sdk.db.entity.TemplateEntity
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.logic.info.UserInfo

@Dao
interface ConversationDao {
    @Query("SELECT chatId FROM tmm_conversation")
    suspend fun queryChatIds(): List<String>?

    @Query("SELECT * FROM tmm_conversation WHERE chatId = :chatId")
    suspend fun query(chatId: String): ConversationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(conversation: ConversationEntity)
}

@Dao
interface MessageDao {
    @Query("SELECT * FROM tmm_message WHERE mid = :mid")
    suspend fun queryByMid(mid: String): IMMessage?

    @Query("SELECT * FROM tmm_message WHERE mid IN (:mids) ORDER BY sequence")
    suspend fun queryByMids(mids: List<String>): List<IMMessage>

    /**
     * The inner query takes the newest limit rows whose sequence is below before, newest first,
     * and the outer query puts them back in ascending order. With sequences 1..50, before 45 and
     * limit 20, the result is 25..44 ascending.
     */
    @Query("SELECT * FROM (SELECT * FROM tmm_message WHERE chatId = :chatId AND sequence < :before ORDER BY sequence DESC LIMIT :limit) ORDER BY sequence")
    suspend fun queryBefore(chatId: String, before: Long, limit: Int): List<IMMessage>

    /**
     * Matches IMMessageStatus integers, and only rows whose action is SEND, so only messages this
     * user sent are returned.
     */
    @Query("SELECT * FROM tmm_message WHERE status IN (:statuses) AND action = 'SEND'")
    suspend fun queryByStatus(statuses: List<Int>): List<IMMessage>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(messages: List<IMMessage>)

    /** 已有的消息保持不变 */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertNew(messages: List<IMMessage>)
}

@Dao
interface FileDownloadDao {
    @Query("SELECT * FROM tmm_file_download WHERE id IN (:ids)")
    suspend fun query(ids: List<String>): List<IMFileDownload>

    /**
     * BETWEEN is inclusive, so rows with progress 0 and rows with progress 100 both count as
     * unfinished.
     */
    @Query("SELECT * FROM tmm_file_download WHERE progress BETWEEN 0 AND 100")
    suspend fun queryUnfinished(): List<IMFileDownload>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(download: IMFileDownload)
}

@Dao
interface BucketDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bucket: BucketInfo)
}

@Dao
interface UserDao {
    @Query("SELECT * FROM im_user WHERE uid = :uid")
    suspend fun query(uid: String): UserInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: UserInfo)

    /**
     * Group members have a composite key, so one uid can have a separate row in each chat.
     */
    @Query("SELECT * FROM tmm_group_member_info WHERE chatId = :chatId AND uid = :uid")
    suspend fun queryMember(chatId: String, uid: String): GroupMemberInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMember(member: GroupMemberInfo)
}

@Dao
interface TemplateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(templates: List<TemplateEntity>)
}
