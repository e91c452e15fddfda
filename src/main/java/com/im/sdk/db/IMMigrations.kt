/*
 * Defines hand-written Room migrations, each covering one schema step by running raw SQL in
 * migrate. Steps 1→2, 11→12 and 17→18 drop, create or alter tables in place. Steps 2→3 and 12→13
 * rebuild tmm_conversation: they create a temp table, recreate its indexes, copy rows, drop the
 * old table and rename the temp table. Each step expects the schema left by the previous step.
 */
package com.im.sdk.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The two dropped tables are not copied anywhere, so their rows are lost. IF EXISTS lets the step
 * run even when a table is absent.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 删除旧表
        database.execSQL("DROP TABLE if exists tmm_file_progress")
        database.execSQL("DROP TABLE if exists im_bucket_info")

        // 创建新表
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `im_conversation_snapshot` (`groupId` TEXT NOT NULL, " +
                    "`name` TEXT, `avatar` TEXT, PRIMARY KEY(`groupId`))"
        )

        // The key is chatId alone, so this table holds at most one draft per chat. The column
        // types and nullability must match what Room expects for version 2, or schema validation
        // fails after the migration.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `im_message_draft` (`chatId` TEXT NOT NULL, `aChatId` TEXT NOT NULL, "
                    + "`mid` TEXT NOT NULL, `amid` TEXT NOT NULL, `sequence` INTEGER, `sender` TEXT, "
                    + "`status` INTEGER, `type` INTEGER, `content` TEXT, `extra` TEXT, `crateTime` INTEGER, "
                    + "`sendTime` INTEGER, `displayTime` INTEGER, `isHide` INTEGER, `action` TEXT, `isRead` INTEGER NOT NULL, "
                    + "`atType` INTEGER, PRIMARY KEY(`chatId`))"
        )
    }
}

/**
 * A rebuild is needed because SQLite's ALTER TABLE cannot add an AUTOINCREMENT primary key. The
 * old id is not copied, so the rows get new ids 1, 2, 3… in the order the SELECT returns them.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 创建新的临时表
        database.execSQL(
            "CREATE TABLE `tmm_conversation_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `chatId` TEXT NOT NULL, `uid` TEXT NOT NULL, `name` TEXT, `avatar` TEXT, `qrCodeUrl` TEXT, "
                    + "`isMute` INTEGER, `isTop` INTEGER, `timeStamp` INTEGER, `lastMid` TEXT, `lastMessageIndex` INTEGER)"
        )
        // 修改索引等操作
        database.execSQL("DROP INDEX if exists `index_tmm_conversation_timeStamp`;")
        // The old index is dropped first because SQLite index names must be unique in the
        // database. The new index keeps the old name, so after the rename it matches what Room
        // expects on tmm_conversation.
        database.execSQL(
            "CREATE INDEX if not exists `index_tmm_conversation_timeStamp` ON `tmm_conversation_temp` (`timeStamp`);"
        )
        // If the old table holds two rows with the same chatId, the INSERT below breaks this
        // unique index and the migration fails.
        database.execSQL(
            "CREATE UNIQUE INDEX if not exists `index_tmm_conversation_chatId` ON `tmm_conversation_temp` (`chatId`);"
        )
        // 迁移数据
        database.execSQL(
            "INSERT INTO tmm_conversation_temp (chatId,uid,name,avatar,qrCodeUrl," +
                    "isMute,isTop,timeStamp,lastMid,lastMessageIndex) select " +
                    " chatId,uid,name,avatar,qrCodeUrl," +
                    "isMute,isTop,timeStamp,lastMid,lastMessageIndex from tmm_conversation"
        )
        // 删除旧表并重命名临时表
        database.execSQL("DROP TABLE tmm_conversation")
        // The rename must come after the DROP, because the name tmm_conversation has to be free
        // first.
        database.execSQL("ALTER TABLE tmm_conversation_temp RENAME TO tmm_conversation")
    }
}

/**
 * Existing rows get NULL in the new nullable columns. introduce is NOT NULL, and SQLite only
 * allows adding such a column with a non-null default, so old rows get '' there.
 */
val MIGRATION_11_12 = object : Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {

        // 增加新字段

        database.execSQL("ALTER TABLE tmm_moment_comment_id ADD COLUMN `delId` TEXT")

        database.execSQL("ALTER TABLE tmm_moment_comment_id ADD COLUMN `status` INTEGER")

        database.execSQL("ALTER TABLE tmm_moment_comment_id ADD COLUMN `type` INTEGER")

        database.execSQL("ALTER TABLE tmm_moment_comment_info ADD COLUMN `extra` TEXT")

        database.execSQL("ALTER TABLE tmm_moment_comment_info ADD COLUMN `status` INTEGER")

        database.execSQL("ALTER TABLE tmm_moment_comment_info ADD COLUMN `type` INTEGER")

        // Existing members get NULL for adminTime.
        database.execSQL("ALTER TABLE `tmm_group_member_info` ADD COLUMN `adminTime` INTEGER DEFAULT NULL")

        database.execSQL("ALTER TABLE `tmm_conversation` ADD COLUMN `introduceIsRead` INTEGER DEFAULT NULL")

        database.execSQL("ALTER TABLE `tmm_conversation` ADD COLUMN `introduce` TEXT NOT NULL DEFAULT ''")
    }
}

/**
 * This rebuild makes chatId the primary key and turns id into a plain nullable column. The id
 * column is not copied, so every existing row ends up with a NULL id. The SELECT reads
 * hideSequence, so the version-12 table must already have that column or the step fails.
 */
val MIGRATION_12_13 = object : Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 创建新的临时表
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `tmm_conversation_temp` (`id` INTEGER, `chatId` TEXT NOT NULL, `uid` TEXT NOT NULL, `name` TEXT, `avatar` TEXT," +
                    "`qrCodeUrl` TEXT, `isMute` INTEGER, `isTop` INTEGER, `timeStamp` INTEGER, `lastMid` TEXT, " +
                    "`lastMessageIndex` INTEGER, `hideSequence` INTEGER, `introduce` TEXT NOT NULL DEFAULT '', " +
                    "`introduceIsRead` INTEGER, PRIMARY KEY(`chatId`))"
        )
        // 修改索引等操作
        database.execSQL("DROP INDEX if exists `index_tmm_conversation_timeStamp`;")
        // Only the timeStamp index is recreated. Dropping the old table also drops its unique
        // chatId index, and the PRIMARY KEY now enforces that uniqueness, so a duplicate chatId
        // makes the INSERT fail.
        database.execSQL(
            "CREATE INDEX if not exists `index_tmm_conversation_timeStamp` ON `tmm_conversation_temp` (`timeStamp`);"
        )
        // 迁移数据
        database.execSQL(
            "INSERT INTO tmm_conversation_temp (chatId,uid,name,avatar,qrCodeUrl," +
                    "isMute,isTop,timeStamp,lastMid,lastMessageIndex,hideSequence,introduce,introduceIsRead) select " +
                    " chatId,uid,name,avatar,qrCodeUrl," +
                    "isMute,isTop,timeStamp,lastMid,lastMessageIndex,hideSequence,introduce,introduceIsRead from tmm_conversation"
        )
        // 删除旧表并重命名临时表
        database.execSQL("DROP TABLE tmm_conversation")
        // The rename runs after the DROP so that the name is free.
        database.execSQL("ALTER TABLE tmm_conversation_temp RENAME TO tmm_conversation")
    }
}

/**
 * The column is added first so the table matches the new schema, and then the table is emptied.
 */
val MIGRATION_17_18 = object : Migration(17, 18) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 增加新字段
        database.execSQL("ALTER TABLE `tmm_bucket_info` ADD COLUMN `provider` TEXT DEFAULT NULL")

        // Removes every bucket row, so nothing stored before version 18 remains and the data must
        // be fetched again.
        database.execSQL("DELETE from tmm_bucket_info")
    }
}
