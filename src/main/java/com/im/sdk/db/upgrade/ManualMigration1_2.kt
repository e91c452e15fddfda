/*
 * Upgrades a Room database from schema version 1 to 2. It drops two tables, creates a conversation
 * snapshot table and a message draft table, and rebuilds im_user so that only five of its columns
 * remain.
 */
package com.im.sdk.db.upgrade

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class ManualMigration1_2(val ak: String) : Migration(1, 2){

    override fun migrate(database: SupportSQLiteDatabase) {
        //删除废弃表
        database.execSQL("DROP TABLE if exists tmm_file_progress")
        database.execSQL("DROP TABLE if exists im_bucket_info")

        // IF NOT EXISTS leaves a table that already exists untouched, even if its columns differ.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `im_conversation_snapshot` (`groupId` TEXT NOT NULL, "
                    + "`name` TEXT, `avatar` TEXT, PRIMARY KEY(`groupId`))"
        )
        // chatId is the primary key, so each chat holds at most one draft row.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `im_message_draft` (`chatId` TEXT NOT NULL, `aChatId` TEXT NOT NULL, `mid` TEXT NOT NULL, "
                    + "`amid` TEXT NOT NULL, `sequence` INTEGER, `sender` TEXT, `status` INTEGER, `type` INTEGER, "
                    + "`content` TEXT, `extra` TEXT, `crateTime` INTEGER, `sendTime` INTEGER, `displayTime` INTEGER, `isHide` INTEGER, `action` TEXT, `isRead` INTEGER NOT NULL, `atType` INTEGER, PRIMARY KEY(`chatId`))"
        )

        // im_user is rebuilt in three steps: create a new table, copy the rows into it, then drop
        // the old table and rename the new one.
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_im_user` (`uid` TEXT NOT NULL, `aUid` TEXT, "
                + "`avatar` TEXT, `name` TEXT, `name3` TEXT, PRIMARY KEY(`uid`))")
        // Only these five columns are carried over. An old row with a null uid would make this
        // insert fail, because uid is NOT NULL here.
        database.execSQL("INSERT INTO `_new_im_user` (`uid`,`aUid`,`avatar`,`name`,`name3`) "+
                "SELECT `uid`,`aUid`,`avatar`,`name`,`name3` FROM `im_user`")
        // The drop comes after the copy so the rows survive, and the rename then gives the copy
        // the old table's name.
        database.execSQL("DROP TABLE `im_user`")
        database.execSQL("ALTER TABLE `_new_im_user` RENAME TO `im_user`")

    }
}
