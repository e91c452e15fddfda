package com.im.sdk.db

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.im.common.utils.IMUtils
import com.im.sdk.db.upgrade.ManualMigration1_2
import com.im.sdk.db.upgrade.ManualMigration3_4
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IMDataBaseMigrationTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Room's exported schema for version 18, read relative to the working directory; each entity
     * carries its table name, create SQL and indices.
     */
    private val schema18 = JSONObject(File("schemas/com.im.sdk.db.IMDataBase/18.json").readText()).getJSONObject("database")
    private val entities = (0 until schema18.getJSONArray("entities").length()).map { schema18.getJSONArray("entities").getJSONObject(it) }

    /** An in-memory database at [version], made by [create]. */
    private fun database(version: Int, vararg create: String): SupportSQLiteDatabase {
        // onCreate runs the given statements; onUpgrade never runs, since each database is new and
        // in memory.
        val callback = object : SupportSQLiteOpenHelper.Callback(version) {
            override fun onCreate(db: SupportSQLiteDatabase) = create.forEach { db.execSQL(it) }
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // A null name gives an in-memory SQLite database.
        return FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(app).name(null).callback(callback).build()
        ).writableDatabase
    }

    /**
     * Column 1 of table_info is the column name; names come back in declaration order.
     */
    private fun SupportSQLiteDatabase.columns(table: String) =
        query("PRAGMA table_info(`$table`)").use { c -> List(c.count) { c.moveToNext(); c.getString(1) } }

    /**
     * Column 5 of table_info is the column's place in the primary key, or 0 when it is not part of
     * it.
     */
    private fun SupportSQLiteDatabase.primaryKey(table: String) =
        query("PRAGMA table_info(`$table`)").use { c -> List(c.count) { c.moveToNext(); c.getString(1) to c.getInt(5) } }
            .filter { it.second > 0 }.map { it.first }

    /**
     * Lists names from sqlite_master for one type, such as table or index.
     */
    private fun SupportSQLiteDatabase.names(type: String) =
        query("SELECT name FROM sqlite_master WHERE type = '$type'").use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /**
     * Returns the first column of the first row; an SQL NULL gives null.
     */
    private fun SupportSQLiteDatabase.text(sql: String): String? = query(sql).use { it.moveToFirst(); it.getString(0) }

    @Test
    fun version17FileOpensAt18WithEmptyBucketProvider() {
        IMUtils.sApp = app
        val queue = UserDbQueue("u17", "ak")
        // Creates the file at the path getIMDataBase will open for this queue.
        val old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(queue.dbName).apply { parentFile!!.mkdirs() }, null)
        entities.forEach { entity ->
            val name = entity.getString("tableName")
            // Rebuilds each version-18 table with the provider column text removed, filling in
            // Room's ${TABLE_NAME} placeholder, as the version-17 layout.
            old.execSQL(entity.getString("createSql").replace("\${TABLE_NAME}", name).replace(", `provider` TEXT", ""))
            val indices = entity.optJSONArray("indices")
            for (i in 0 until (indices?.length() ?: 0)) {
                old.execSQL(indices!!.getJSONObject(i).getString("createSql").replace("\${TABLE_NAME}", name))
            }
        }
        // A row that the 17 to 18 upgrade must remove, since the table is expected to be empty
        // afterwards.
        old.execSQL("INSERT INTO tmm_bucket_info (bucketId, endpoint) VALUES ('b1', 'e1')")
        // Setting version 17 on the file makes Room run its 17 to 18 path when the database is
        // opened.
        old.version = 17
        old.close()

        // Opening through getIMDataBase performs the upgrade.
        val db = getIMDataBase(queue).openHelper.writableDatabase

        assertEquals(18, db.version)
        assertTrue(db.columns("tmm_bucket_info").contains("provider"))
        assertEquals("0", db.text("SELECT count(*) FROM tmm_bucket_info"))
    }

    @Test
    fun freshInstallCreatesEveryEntityTable() {
        IMUtils.sApp = app
        val tables = getIMDataBase(UserDbQueue("fresh", "ak")).openHelper.writableDatabase.names("table")
        entities.forEach { assertTrue(it.getString("tableName"), tables.contains(it.getString("tableName"))) }
    }

    @Test
    fun manualMigration1To2RebuildsUsersAndSwapsTables() {
        // Version-1 layout with an extra column, oldField, and two tables that the step drops.
        val db = database(
            1,
            "CREATE TABLE im_user (uid TEXT NOT NULL, aUid TEXT, avatar TEXT, name TEXT, name3 TEXT, oldField TEXT, PRIMARY KEY(uid))",
            "INSERT INTO im_user VALUES ('u1', 'a1', 'av', 'Bob', 'Bobby', 'x')",
            "CREATE TABLE tmm_file_progress (id TEXT)",
            "CREATE TABLE im_bucket_info (id TEXT)"
        )
        ManualMigration1_2("ak").migrate(db)

        // oldField is gone, the other columns keep their order, and the row data is kept.
        assertEquals(listOf("uid", "aUid", "avatar", "name", "name3"), db.columns("im_user"))
        assertEquals("Bobby", db.text("SELECT name3 FROM im_user WHERE uid = 'u1'"))
        val tables = db.names("table")
        assertFalse(tables.contains("tmm_file_progress") || tables.contains("im_bucket_info"))
        // Tables created by the step.
        assertTrue(tables.containsAll(listOf("im_conversation_snapshot", "im_message_draft")))
    }

    @Test
    fun migration2To3GivesConversationsAnIdAndUniqueChatId() {
        val db = database(
            2,
            "CREATE TABLE tmm_conversation (chatId TEXT NOT NULL, uid TEXT NOT NULL, name TEXT, avatar TEXT, qrCodeUrl TEXT, isMute INTEGER, isTop INTEGER, timeStamp INTEGER, lastMid TEXT, lastMessageIndex INTEGER)",
            "INSERT INTO tmm_conversation (chatId, uid, name) VALUES ('c1', 'u1', 'Team')"
        )
        MIGRATION_2_3.migrate(db)

        // The rebuilt table starts with a new id column, and the old row keeps its data.
        assertEquals("id", db.columns("tmm_conversation").first())
        assertEquals("Team", db.text("SELECT name FROM tmm_conversation WHERE chatId = 'c1'"))
        assertTrue(db.names("index").containsAll(listOf("index_tmm_conversation_chatId", "index_tmm_conversation_timeStamp")))
    }

    @Test
    fun manualMigration3To4RebuildsImConversationOnChatId() {
        val db = database(
            3,
            "CREATE TABLE im_conversation (chatId TEXT, aChatId TEXT, uid TEXT, name TEXT, avatar TEXT, marker TEXT, subName TEXT, type INTEGER, content TEXT, isMute INTEGER, isTop INTEGER, topTime INTEGER, timeStamp INTEGER, lastMid TEXT, lastMessageIndex INTEGER, hideSequence INTEGER, isExistInGroup INTEGER, lastBrowseIndex INTEGER, initCount INTEGER, onlyTwo INTEGER, dropped TEXT)",
            "INSERT INTO im_conversation (chatId, name, onlyTwo) VALUES ('c1', 'Team', 0)"
        )
        ManualMigration3_4().migrate(db)

        // chatId alone is the primary key, and the extra dropped column is gone.
        assertEquals(listOf("chatId"), db.primaryKey("im_conversation"))
        assertFalse(db.columns("im_conversation").contains("dropped"))
        assertEquals("Team", db.text("SELECT name FROM im_conversation WHERE chatId = 'c1'"))
    }

    @Test
    fun migration11To12AddsColumns() {
        val db = database(
            11,
            "CREATE TABLE tmm_moment_comment_id (id TEXT)",
            "CREATE TABLE tmm_moment_comment_info (id TEXT)",
            "CREATE TABLE tmm_group_member_info (chatId TEXT, uid TEXT)",
            "CREATE TABLE tmm_conversation (chatId TEXT NOT NULL, uid TEXT NOT NULL)",
            "INSERT INTO tmm_conversation VALUES ('c1', 'u1')"
        )
        MIGRATION_11_12.migrate(db)

        assertEquals(listOf("id", "delId", "status", "type"), db.columns("tmm_moment_comment_id"))
        assertEquals(listOf("id", "extra", "status", "type"), db.columns("tmm_moment_comment_info"))
        assertTrue(db.columns("tmm_group_member_info").contains("adminTime"))
        // Existing rows get '' for introduce and NULL for introduceIsRead.
        assertEquals("", db.text("SELECT introduce FROM tmm_conversation"))
        assertNull(db.text("SELECT introduceIsRead FROM tmm_conversation"))
    }

    @Test
    fun migration12To13KeysConversationsByChatId() {
        val db = database(
            12,
            "CREATE TABLE tmm_conversation (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, chatId TEXT NOT NULL, uid TEXT NOT NULL, name TEXT, avatar TEXT, qrCodeUrl TEXT, isMute INTEGER, isTop INTEGER, timeStamp INTEGER, lastMid TEXT, lastMessageIndex INTEGER, hideSequence INTEGER, introduce TEXT NOT NULL DEFAULT '', introduceIsRead INTEGER)",
            "CREATE INDEX index_tmm_conversation_timeStamp ON tmm_conversation (timeStamp)",
            "INSERT INTO tmm_conversation (chatId, uid, isMute) VALUES ('c1', 'u1', 1)"
        )
        MIGRATION_12_13.migrate(db)

        // chatId becomes the key; isMute survives, the row's id is NULL, and the timeStamp index
        // remains.
        assertEquals(listOf("chatId"), db.primaryKey("tmm_conversation"))
        assertEquals("1", db.text("SELECT isMute FROM tmm_conversation WHERE chatId = 'c1'"))
        assertNull(db.text("SELECT id FROM tmm_conversation"))
        assertTrue(db.names("index").contains("index_tmm_conversation_timeStamp"))
    }

    @Test
    fun autoMigrationsFollowTheirSpecs() {
        // Destructures the first two auto-migrations; emptyMap supplies no spec instances. The
        // first is run on a version-8 database and the second on a version-11 one.
        val (autoMigration8To9, autoMigration11To12) = IMDataBase_Impl().getAutoMigrations(emptyMap())
        val db8 = database(8, "CREATE TABLE tmm_file_progress (id TEXT NOT NULL, PRIMARY KEY(id))")
        autoMigration8To9.migrate(db8)
        // The 8 to 9 step drops tmm_file_progress.
        assertFalse(db8.names("table").contains("tmm_file_progress"))

        val db11 = database(
            11,
            "CREATE TABLE tmm_conversation (chatId TEXT NOT NULL, uid TEXT NOT NULL, qrCodeUrl TEXT, PRIMARY KEY(chatId))",
            "INSERT INTO tmm_conversation VALUES ('c1', 'u1', 'qr')"
        )
        autoMigration11To12.migrate(db11)
        // The 11 to 12 step drops qrCodeUrl and keeps the row.
        assertEquals(listOf("chatId", "uid"), db11.columns("tmm_conversation"))
        assertEquals("u1", db11.text("SELECT uid FROM tmm_conversation WHERE chatId = 'c1'"))
    }
}
