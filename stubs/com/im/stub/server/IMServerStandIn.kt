/*
 * Stand-in for the IM server and the object store behind OSS (neither can be had here): one small
 * HTTP server on loopback, on a free port, with only the endpoints that the SDK calls. State is held
 * in memory; answers are computed from it. Sign-in is a plain stand-in: a non-empty auth code logs in
 * as the user it names, an empty one is refused. Tests and the example seed it through its Kotlin calls.
 */
package com.im.stub.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class IMServerStandIn {

    class Chat(val chatId: String, var name: String?, val group: Boolean, val members: MutableSet<String>)

    class Message(
        val amid: String, val chatId: String, val sender: String, val type: Int, val content: String,
        val sequence: Long, val createTime: Long, val quoteAmid: String?
    )

    private class Setting(val mute: Int, val top: Int)

    private val users = ConcurrentHashMap<String, String>()
    private val chats = ConcurrentHashMap<String, Chat>()
    private val settings = ConcurrentHashMap<String, Setting>()
    private val messages = mutableListOf<Message>()
    private val readAmids = ConcurrentHashMap.newKeySet<String>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val stsTokens = ConcurrentHashMap.newKeySet<String>()
    private val deviceStatus = ConcurrentHashMap<String, Int>()
    private val templates = ConcurrentHashMap<String, String>()
    private val buckets = ConcurrentHashMap<String, String>()
    private val objects = ConcurrentHashMap<String, ByteArray>()
    private val groupChanges = mutableListOf<String>()
    private val memberNames = ConcurrentHashMap<String, String>()
    private var sequence = 0L

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newFixedThreadPool(4)
        createContext("/") { exchange -> exchange.use { handle(it) } }
        start()
    }

    /** A pause after each 64 KB of an object sent, so that a download can be caught half-way. */
    @Volatile
    var chunkDelayMs = 0L

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    // ---- seeding and reading, for tests and the example ----

    fun addUser(uid: String, name: String = uid) {
        users[uid] = name
    }

    fun addChat(chatId: String, name: String?, group: Boolean, vararg members: String) {
        chats[chatId] = Chat(chatId, name, group, members.toMutableSet())
        synchronized(groupChanges) { if (group) groupChanges.add(chatId) }
    }

    fun setMemberName(chatId: String, uid: String, name: String) {
        memberNames["$chatId/$uid"] = name
    }

    fun setChatSetting(uid: String, chatId: String, mute: Boolean, top: Boolean) {
        settings["$uid/$chatId"] = Setting(if (mute) 1 else 0, if (top) 1 else 0)
    }

    fun addMessage(chatId: String, sender: String, content: String, type: Int = 1, amid: String = UUID.randomUUID().toString(), quoteAmid: String? = null): Message =
        synchronized(messages) {
            Message(amid, chatId, sender, type, content, ++sequence, System.currentTimeMillis(), quoteAmid).also { messages.add(it) }
        }

    fun messages(chatId: String): List<Message> = synchronized(messages) { messages.filter { it.chatId == chatId } }

    fun markRead(amid: String) {
        readAmids.add(amid)
    }

    fun deviceStatus(uid: String): Int? = deviceStatus[uid]

    fun addTemplate(id: String, content: String) {
        templates[id] = content
    }

    fun addBucket(bucketId: String, provider: String) {
        buckets[bucketId] = provider
    }

    fun putObject(bucketId: String, key: String, bytes: ByteArray) {
        objects["$bucketId/$key"] = bytes
    }

    fun getObject(bucketId: String, key: String): ByteArray? = objects["$bucketId/$key"]

    // ---- HTTP ----

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery?.split("&")?.associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") } ?: emptyMap()
        val body = exchange.requestBody.readBytes()
        if (path.startsWith("/oss/")) return objectStore(exchange, path.removePrefix("/oss/"), body)
        if (path == "/login") {
            val code = JSONObject(String(body)).optString("authCode")
            if (code.isEmpty()) return exchange.send(400, JSONObject().put("error", "auth code required"))
            users.putIfAbsent(code, code)
            val token = UUID.randomUUID().toString().also { tokens[it] = code }
            return exchange.send(200, JSONObject().put("uid", code).put("aUid", "a-$code").put("name", users[code]).put("ak", "ak-$code").put("token", token))
        }
        val uid = tokens[exchange.requestHeaders.getFirst("Authorization") ?: ""] ?: return exchange.send(401, JSONObject().put("error", "token expired"))
        val json = if (body.isEmpty()) JSONObject() else JSONObject(String(body))
        val myChats = chats.values.filter { uid in it.members }
        when (path) {
            "/device/status" -> {
                deviceStatus[uid] = json.getInt("status")
                exchange.send(200, JSONObject())
            }
            "/chat/settings" -> exchange.send(200, JSONArray(myChats.mapNotNull { chat ->
                settings["$uid/${chat.chatId}"]?.let { JSONObject().put("chatId", chat.chatId).put("isMute", it.mute).put("isTop", it.top) }
            }))
            "/group/recent" -> exchange.send(200, JSONArray(synchronized(groupChanges) { groupChanges.toList() }
                .mapNotNull { chats[it] }.filter { uid in it.members }.map { it.toJson() }))
            "/group/update" -> {
                val ids = json.getJSONArray("chatIds").let { a -> List(a.length()) { a.getString(it) } }
                exchange.send(200, JSONArray(myChats.filter { it.group && it.chatId in ids }.map { it.toJson() }))
            }
            "/group/member" -> {
                val chat = chats[query["chatId"]]
                val member = query["uid"]
                if (chat == null || member !in chat.members) return exchange.send(404, JSONObject())
                exchange.send(200, JSONObject().put("chatId", chat.chatId).put("uid", member).put("userName", memberNames["${chat.chatId}/$member"] ?: users[member]))
            }
            "/user" -> {
                val user = query["uid"] ?: ""
                if (!users.containsKey(user)) return exchange.send(404, JSONObject())
                exchange.send(200, JSONObject().put("uid", user).put("aUid", "a-$user").put("name", users[user]))
            }
            "/templates" -> exchange.send(200, JSONArray(templates.map { JSONObject().put("id", it.key).put("content", it.value) }))
            "/messages" -> {
                val after = query["after"]?.toLong() ?: 0
                val chatIds = myChats.map { it.chatId }
                exchange.send(200, JSONArray(synchronized(messages) { messages.filter { it.sequence > after && it.chatId in chatIds } }
                    .map { it.toJson(chats[it.chatId]!!) }))
            }
            "/messages/send" -> {
                val chat = chats[json.getString("chatId")]
                if (chat == null || uid !in chat.members) return exchange.send(403, JSONObject().put("error", "not a member"))
                val sent = synchronized(messages) {
                    messages.firstOrNull { it.amid == json.getString("amid") }
                        ?: addMessage(chat.chatId, uid, json.getString("content"), json.getInt("type"), json.getString("amid"), json.optString("quoteAmid").ifEmpty { null })
                }
                exchange.send(200, sent.toJson(chat))
            }
            "/messages/read" -> {
                val amids = json.getJSONArray("amids").let { a -> List(a.length()) { a.getString(it) } }
                exchange.send(200, JSONObject().put("read", JSONArray(amids.filter { it in readAmids })))
            }
            "/sts" -> {
                val sts = UUID.randomUUID().toString().also { stsTokens.add(it) }
                exchange.send(200, JSONObject().put("token", sts).put("expiration", System.currentTimeMillis() + 3_600_000))
            }
            "/bucket" -> {
                val provider = buckets[query["bucketId"]] ?: return exchange.send(404, JSONObject())
                exchange.send(200, JSONObject().put("bucketId", query["bucketId"]).put("endpoint", "$baseUrl/oss/${query["bucketId"]}").put("provider", provider))
            }
            else -> exchange.send(404, JSONObject())
        }
    }

    /** PUT stores the body; GET returns it, from the offset of a "Range: bytes=N-" header with 206. */
    private fun objectStore(exchange: HttpExchange, key: String, body: ByteArray) {
        if (exchange.requestHeaders.getFirst("X-Sts-Token") !in stsTokens) return exchange.send(403, JSONObject())
        if (exchange.requestMethod == "PUT") {
            objects[key] = body
            return exchange.send(200, JSONObject())
        }
        val bytes = objects[key] ?: return exchange.send(404, JSONObject())
        // Only the start of a Range header is read, so a request for bytes=N-M is served from N to
        // the end of the object, whereas standard HTTP range handling stops at M. A start past the
        // end gives an empty 206 reply instead of the 416 that HTTP defines for an unsatisfiable
        // range.
        val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore("-")?.toIntOrNull() ?: 0
        exchange.responseHeaders.add("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
        val part = bytes.copyOfRange(from.coerceAtMost(bytes.size), bytes.size)
        exchange.sendResponseHeaders(if (from > 0) 206 else 200, part.size.toLong())
        exchange.responseBody.use { out ->
            part.asList().chunked(64 * 1024).forEach { chunk ->
                out.write(chunk.toByteArray())
                out.flush()
                Thread.sleep(chunkDelayMs)
            }
        }
    }

    private fun Chat.toJson() = JSONObject().put("chatId", chatId).put("name", name).put("onlyTwo", if (group) 0 else 1)

    private fun Message.toJson(chat: Chat) = JSONObject().put("amid", amid).put("chatId", chatId).put("sender", sender)
        .put("type", type).put("content", content).put("sequence", sequence).put("createTime", createTime)
        .put("onlyTwo", if (chat.group) 0 else 1).put("quoteAmid", quoteAmid)

    private fun HttpExchange.send(code: Int, json: Any) = sendBytes(code, json.toString().toByteArray())

    private fun HttpExchange.sendBytes(code: Int, bytes: ByteArray) {
        sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}
