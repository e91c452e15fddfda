/*
 * Upgrades the schema from version 3 to 4 by rebuilding im_conversation. It creates a temp table,
 * copies twenty columns from the old table into it, drops the old table and renames the temp table
 * to the old name.
 */
package com.im.sdk.db.upgrade

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class ManualMigration3_4 : Migration(3, 4){
    /**
     * Order matters here. Dropping before the copy would lose every conversation, and renaming
     * before the drop would clash with the existing table name.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // The DEFAULT 1 on isExistInGroup applies only to rows inserted without that column. The
        // copy below supplies the column, so old nulls stay null. A null chatId would fail the NOT
        // NULL primary key.
        database.execSQL("CREATE TABLE IF NOT EXISTS `tmm_conversation_temp` (`chatId` TEXT NOT NULL, `aChatId` TEXT, " +
                "`uid` TEXT, `name` TEXT, " +
                "`avatar` TEXT, `marker` TEXT, `subName` TEXT, `type` INTEGER, `content` TEXT, `isMute` INTEGER, `isTop` INTEGER, `topTime` INTEGER, `timeStamp` INTEGER, `lastMid` TEXT, `lastMessageIndex` INTEGER, `hideSequence` INTEGER," +
                " `isExistInGroup` INTEGER DEFAULT 1, `lastBrowseIndex` INTEGER, `initCount` INTEGER, `onlyTwo` INTEGER," +
                " PRIMARY KEY(`chatId`))")

        //第二步：把之前的数据全部放入新表中
        database.execSQL("INSERT INTO tmm_conversation_temp (`chatId`,`aChatId`,`uid`,`name`,`avatar`,`marker`,`subName`,`type`,`content`,`isMute`,`isTop`,`topTime`,`timeStamp`,`lastMid`,`lastMessageIndex`,`hideSequence`,`isExistInGroup`,`lastBrowseIndex`,`initCount`,`onlyTwo`) "+
                "select `chatId`,`aChatId`,`uid`,`name`,`avatar`,`marker`,`subName`,`type`,`content`,`isMute`,`isTop`,`topTime`,`timeStamp`,`lastMid`,`lastMessageIndex`,`hideSequence`,`isExistInGroup`,`lastBrowseIndex`,`initCount`,`onlyTwo` from im_conversation")

        //第三步：删除旧表
        database.execSQL("DROP TABLE `im_conversation`")

        //第四步：将新表更名为原来的表名
        database.execSQL("ALTER TABLE `tmm_conversation_temp` RENAME TO `im_conversation`")
    }
}
