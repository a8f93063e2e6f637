/*
 * The realtime service of the replacement of the app's server, for runs and tests here: the Pusher
 * protocol (version 7) over a TLS WebSocket at wss://backend.example:6001/app/<key>, as the app's
 * RealtimeClient reaches it through GET api/realtime. It answers the connection with a socket id,
 * pings with pongs, and lets a socket subscribe to a private channel only with the signature that
 * POST api/broadcasting/auth gave out for that socket and channel. The API's changes are published
 * here as events on the family's channel.
 */
package io.github.cydaro.homebase.stubs.server

import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.DefaultSSLWebSocketServerFactory
import org.java_websocket.server.WebSocketServer

internal class Realtime(port: Int, ssl: SSLContext) : WebSocketServer(InetSocketAddress(LOOPBACK, port)) {
    /** The app key the API hands out; sockets for any other key are refused. */
    val key: String = "homebase"
    private val secret: ByteArray = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val random = SecureRandom()
    private val started = CountDownLatch(1)
    private val channels = ConcurrentHashMap<WebSocket, MutableSet<String>>()

    init {
        setWebSocketFactory(DefaultSSLWebSocketServerFactory(ssl))
        isReuseAddr = true
    }

    fun startAndWait() {
        start()
        check(started.await(10, TimeUnit.SECONDS)) { "The realtime socket did not start." }
    }

    /** Pusher's channel signature: the key, and the hex HMAC-SHA256 of "socket_id:channel". */
    fun sign(socketId: String, channel: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return key + ":" + mac.doFinal("$socketId:$channel".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** Sends [event] with its JSON [data] to every socket subscribed to [channel]. */
    fun publish(channel: String, event: String, data: String) {
        channels.forEach { (conn, subscribed) -> if (channel in subscribed) send(conn, event, data, channel) }
    }

    /** Whether a socket listens on [channel]. */
    fun subscribed(channel: String): Boolean = channels.values.any { channel in it }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        if (handshake.resourceDescriptor.substringBefore('?') != "/app/$key") {
            send(conn, "pusher:error", """{"code":4001,"message":"Unknown app key."}""")
            conn.close(4001, "Unknown app key.")
            return
        }
        val socketId = "${random.nextInt(1_000_000_000)}.${random.nextInt(1_000_000_000)}"
        conn.setAttachment(socketId)
        channels[conn] = ConcurrentHashMap.newKeySet()
        send(conn, "pusher:connection_established", """{"socket_id":"$socketId","activity_timeout":120}""")
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val frame = runCatching { Json.parseToJsonElement(message).jsonObject }.getOrNull() ?: return
        // Clients send `data` as an object or as a JSON string.
        val data = frame["data"].let { if (it is JsonPrimitive && it.isString) Json.parseToJsonElement(it.content) else it }
            as? JsonObject
        val channel = data?.get("channel")?.jsonPrimitive?.content
        when (frame["event"]?.jsonPrimitive?.content) {
            "pusher:ping" -> send(conn, "pusher:pong", "{}")
            "pusher:subscribe" -> when {
                channel == null -> Unit
                channel.startsWith("private-") &&
                    data["auth"]?.jsonPrimitive?.content != sign(conn.getAttachment(), channel) ->
                    send(conn, "pusher:error", """{"code":4009,"message":"Subscription to $channel refused."}""")
                else -> {
                    channels[conn]?.add(channel)
                    send(conn, "pusher_internal:subscription_succeeded", "{}", channel)
                }
            }
            "pusher:unsubscribe" -> channel?.let { channels[conn]?.remove(it) }
        }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        channels.remove(conn)
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        if (conn == null) System.err.println("Realtime socket: $ex")
    }

    private fun send(conn: WebSocket, event: String, data: String, channel: String? = null) {
        val frame = buildJsonObject {
            put("event", event)
            channel?.let { put("channel", it) }
            put("data", data)
        }
        runCatching { conn.send(frame.toString()) }
    }
}
