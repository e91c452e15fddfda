/*
 * Room auto-migration spec for schema 8 to 9 that drops the tmm_file_progress table.
 */
package com.im.sdk.db

import androidx.room.DeleteTable
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

@DeleteTable(tableName = "tmm_file_progress")
class AutoMigrations_8_9 : AutoMigrationSpec {
    /**
     * Adds no work after the migration and only runs the default hook.
     */
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        super.onPostMigrate(db)
    }
}
