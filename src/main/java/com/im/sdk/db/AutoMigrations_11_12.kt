/*
 * Room auto-migration spec for schema 11 to 12 that drops qrCodeUrl from tmm_conversation.
 */
package com.im.sdk.db

import androidx.room.DeleteColumn
import androidx.room.migration.AutoMigrationSpec

@DeleteColumn(tableName = "tmm_conversation", columnName = "qrCodeUrl")
class AutoMigrations_11_12 : AutoMigrationSpec
