/*
 * Room database for one user's conversations, messages, downloads, buckets, users, members and
 * templates at schema version 18. UserDbQueue turns a uid into the file name and carries ak, which
 * only ManualMigration1_2 uses. getIMDataBase keeps one built instance per database path in a
 * process-wide map, adding automatic and manual migrations when it first builds it.
 */
package com.im.sdk.db

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.im.common.utils.IMUtils
import com.im.sdk.db.dao.BucketDao
import com.im.sdk.db.dao.ConversationDao
import com.im.sdk.db.dao.FileDownloadDao
import com.im.sdk.db.dao.MessageDao
import com.im.sdk.db.dao.TemplateDao
import com.im.sdk.db.dao.UserDao
import com.im.sdk.db.entity.BucketInfo
import com.im.sdk.db.entity.ConversationEntity
import com.im.sdk.db.entity.GroupMemberInfo
import com.im.sdk.db.entity.IMFileDownload
import com.im.sdk.db.entity.TemplateEntity
import com.im.sdk.db.upgrade.ManualMigration1_2
import com.im.sdk.db.upgrade.ManualMigration3_4
import com.im.sdk.logic.info.IMMessage
import com.im.sdk.logic.info.UserInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * 登录用户的数据库
 */
@Database(
    entities = [ConversationEntity::class, IMMessage::class, IMFileDownload::class, BucketInfo::class,
        UserInfo::class, GroupMemberInfo::class, TemplateEntity::class],
    version = 18,
    autoMigrations = [
        AutoMigration(from = 8, to = 9, spec = AutoMigrations_8_9::class),
        AutoMigration(from = 11, to = 12, spec = AutoMigrations_11_12::class)
    ]
)
/**
 * Room generates the implementation and these DAO accessors.
 */
abstract class IMDataBase : RoomDatabase() {
    abstract fun conversationDao(): ConversationDao
    abstract fun messageDao(): MessageDao
    abstract fun fileDownloadDao(): FileDownloadDao
    abstract fun bucketDao(): BucketDao
    abstract fun userDao(): UserDao
    abstract fun templateDao(): TemplateDao
}

/**
 * 一个登录用户的数据库：文件名与升级用的 ak
 */
data class UserDbQueue(val uid: String, val ak: String) {
    /**
     * uid "alice" gives "im_sdk_alice.db".
     */
    val dbName: String get() = "im_sdk_$uid.db"
}

/**
 * Keyed by full database path, so two queues with the same uid share one instance whatever their
 * ak.
 */
private val databases = ConcurrentHashMap<String, IMDataBase>()

/** 按数据库文件缓存，同一文件只打开一次 */
fun getIMDataBase(userDbQueue: UserDbQueue): IMDataBase =
    databases.getOrPut(IMUtils.sApp.getDatabasePath(userDbQueue.dbName).path) {
        // Room needs a migration path from the stored version up to 18 and throws when opening if
        // none is found.
        Room.databaseBuilder(IMUtils.sApp, IMDataBase::class.java, userDbQueue.dbName)
            .addMigrations(
                ManualMigration1_2(userDbQueue.ak), MIGRATION_2_3, ManualMigration3_4(),
                MIGRATION_11_12, MIGRATION_12_13, MIGRATION_17_18
            )
            .build()
    }
