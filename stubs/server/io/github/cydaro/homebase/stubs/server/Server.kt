/*
 * A replacement of the app's own server, for runs and tests here: the HTTP API of
 * https://api.homebase.example/, the channel authorisation of https://backend.example/ and the receipt
 * files of https://receipts-host.example/, all answered in memory on port 443 over TLS, and the
 * Pusher-protocol socket of Realtime.kt on port 6001, at the address stubs/hosts gives (127.0.0.1). The host names reach this machine through
 * stubs/hosts (-Djdk.net.hosts.file) and its certificate is trusted through stubs/server/truststore.p12
 * (-Djavax.net.ssl.trustStore); the app's code is not changed for it.
 *
 * This file holds the start, the routing and the JSON helpers; each area's endpoints are in its own
 * *Routes.kt file and the data they share in State.kt.
 */
package io.github.cydaro.homebase.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.time.DateTimeException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/** One record of the server's data, keyed by its wire names; keys starting with `_` stay inside. */
typealias Rec = MutableMap<String, Any?>

/** The address the hosts file (-Djdk.net.hosts.file) gives the API's name: this machine. */
internal val LOOPBACK: InetAddress = InetAddress.getByName("api.homebase.example")

/** The key store holding the replacement's own certificate, for the three host names. */
private const val KEY_STORE_PASSWORD = "homebase"

/**
 * The whole replacement: the HTTPS API on [httpPort] and the realtime socket on [wsPort], sharing one
 * in-memory [store]. Tests reach it through [shared]; [main] starts it alone.
 */
class HomebaseServer(
    httpPort: Int = 443,
    wsPort: Int = 6001,
    keyStore: File = File(System.getProperty("homebase.stubs.keystore", "stubs/server/keystore.p12")),
) {
    /** The Firebase data messages the server has sent, per device token. */
    val push: PushOutbox = PushOutbox()
    private val ssl: SSLContext = sslContext(keyStore)
    internal val realtime: Realtime = Realtime(wsPort, ssl)
    val store: Store = Store(realtime, push, wsPort)
    private val routes = Routes()
    private val http: HttpsServer = HttpsServer.create(InetSocketAddress(LOOPBACK, httpPort), 0)

    init {
        routes.accountRoutes(store)
        routes.locationRoutes(store)
        routes.planRoutes(store)
        routes.moneyRoutes(store)
        http.httpsConfigurator = HttpsConfigurator(ssl)
        http.createContext("/") { handle(it) }
        http.executor = Executors.newCachedThreadPool()
    }

    /** Starts both listeners and returns once the socket is bound. */
    fun start(): HomebaseServer {
        http.start()
        realtime.startAndWait()
        return this
    }

    fun stop() {
        http.stop(0)
        realtime.stop(1000)
    }

    /**
     * Requests to turn away once, by verb and path ("PATCH api/family/members/7"), with the failure
     * to answer, as a server that refuses a change would: the tests' way to the app's error paths.
     */
    val refusals: MutableMap<String, Fail> = ConcurrentHashMap()

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.trim('/')
            refusals.remove("${exchange.requestMethod} $path")?.let { throw it }
            val (handler, args) = routes.find(exchange.requestMethod, path)
                ?: throw Fail(404, "not_found", "There is no such endpoint.")
            val call = Call(exchange, args, store)
            // One request at a time changes the data, so every handler sees it whole.
            val result = synchronized(store) { handler(call) }
            when (result) {
                is Reply -> result
                null, Unit -> Reply(204)
                else -> Reply(200, result)
            }
        } catch (e: Fail) {
            Reply(e.status, e.body())
        } catch (e: Exception) {
            // A body of the wrong shape shows up as one of these while it is read.
            if (e is ClassCastException || e is NullPointerException || e is IllegalArgumentException ||
                e is DateTimeException || e is IndexOutOfBoundsException || e is NoSuchElementException
            ) {
                Reply(422, Fail(422, "invalid", "The request was not valid.").body())
            } else {
                e.printStackTrace()
                Reply(500, Fail(500, "server_error", "Something went wrong on the server.").body())
            }
        }
        val bytes = when (val body = reply.body) {
            null -> null
            is ByteArray -> body
            else -> toJson(body).toString().toByteArray()
        }
        exchange.responseHeaders.set("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong() ?: -1L)
        bytes?.let { b -> exchange.responseBody.use { it.write(b) } }
        exchange.close()
    }

    companion object {
        @Volatile
        private var running: HomebaseServer? = null

        /** The one server of this JVM on the app's ports, started on first use. */
        @JvmStatic
        @Synchronized
        fun shared(): HomebaseServer = running ?: HomebaseServer().start().also { running = it }

        private fun sslContext(file: File): SSLContext {
            val keys = KeyStore.getInstance("PKCS12")
            file.inputStream().use { keys.load(it, KEY_STORE_PASSWORD.toCharArray()) }
            val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            managers.init(keys, KEY_STORE_PASSWORD.toCharArray())
            return SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
        }
    }
}

/** Starts the replacement alone, until the process is stopped. */
fun main() {
    HomebaseServer.shared()
    println("Homebase stand-in server: https://api.homebase.example/ on ${LOOPBACK.hostAddress}:443, realtime on :6001")
}

/** An answer other than a plain 200 with a JSON body. */
class Reply(val status: Int, val body: Any? = null, val type: String = "application/json")

/** An error answer: the HTTP [status] and the body `{"reason", "message"}` the app reads. */
class Fail(
    val status: Int,
    val reason: String,
    message: String,
    private val extra: Map<String, Any?> = emptyMap(),
) : Exception(message) {
    fun body(): Map<String, Any?> = mapOf("reason" to reason, "message" to message) + extra
}

/** Endpoints by verb and path; a `*` segment matches one path segment and is handed on. */
class Routes {
    private val all = mutableListOf<Triple<String, List<String>, (Call) -> Any?>>()

    fun on(method: String, pattern: String, handler: (Call) -> Any?) {
        all += Triple(method, pattern.split('/'), handler)
    }

    fun find(method: String, path: String): Pair<(Call) -> Any?, List<String>>? {
        val parts = path.split('/')
        for ((verb, pattern, handler) in all) {
            if (verb != method || pattern.size != parts.size) continue
            val args = mutableListOf<String>()
            val match = pattern.indices.all { i ->
                if (pattern[i] == "*") args.add(URLDecoder.decode(parts[i], Charsets.UTF_8)) else pattern[i] == parts[i]
            }
            if (match) return handler to args
        }
        return null
    }
}

/** One request: its path arguments, query, body and the signed-in caller. */
class Call(private val exchange: HttpExchange, private val args: List<String>, val s: Store) {
    val bytes: ByteArray = exchange.requestBody.readBytes()

    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }

    @Suppress("UNCHECKED_CAST")
    val body: Map<String, Any?> by lazy {
        if (bytes.isEmpty()) emptyMap() else fromJson(Json.parseToJsonElement(String(bytes))) as Map<String, Any?>
    }

    /** The bearer token the request carries, if any. */
    val token: String? = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()

    val user: Rec by lazy {
        s.sessions[token]?.let { s.users[it.l("user_id")] }
            ?: throw Fail(401, "unauthenticated", "Your session has ended. Sign in again.")
    }

    /** The caller's member in their family. */
    val member: Rec by lazy { s.memberOf(user) ?: throw Fail(404, "no_family", "You are not in a family.") }

    val family: Rec get() = s.families.getValue(member.l("_family")!!)

    val familyId: Long get() = member.l("_family")!!

    val role: String get() = member.s("role") ?: "child"

    fun arg(i: Int = 0): String = args[i]

    fun id(i: Int = 0): Long = args[i].toLong()

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** An x-www-form-urlencoded body, as Pusher's channel authoriser sends it. */
    fun form(): Map<String, String> = String(bytes).split('&').filter { it.isNotEmpty() }
        .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }

    /** Refuses the call unless the caller is an admin or adult of their family. */
    fun grownUp() {
        if (role == "child") throw Fail(403, "forbidden", "Ask a grown-up in the family to do this.")
    }

    fun admin() {
        if (role != "admin") throw Fail(403, "forbidden", "Only a family admin can do this.")
    }

    /** The parts of a multipart/form-data body. */
    fun parts(): List<Part> {
        val boundary = header("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw Fail(422, "invalid", "A file upload was expected.")
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val parts = mutableListOf<Part>()
        var at = indexOf(bytes, delimiter, 0)
        while (at >= 0) {
            val start = at + delimiter.size
            if (start + 1 < bytes.size && bytes[start] == '-'.code.toByte() && bytes[start + 1] == '-'.code.toByte()) break
            val next = indexOf(bytes, delimiter, start)
            if (next < 0) break
            val chunk = bytes.copyOfRange(start + 2, next - 2)
            val split = indexOf(chunk, "\r\n\r\n".toByteArray(), 0)
            val head = String(chunk, 0, split, Charsets.ISO_8859_1)
            parts += Part(
                name = Regex("""\bname="([^"]*)"""").find(head)?.groupValues?.get(1),
                filename = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1),
                type = head.lines().firstOrNull { it.startsWith("Content-Type:", true) }?.substringAfter(':')?.trim(),
                bytes = chunk.copyOfRange(split + 4, chunk.size),
            )
            at = next
        }
        return parts
    }

    fun part(name: String): Part = parts().firstOrNull { it.name == name }
        ?: throw Fail(422, "invalid", "The upload has no $name part.")

    private fun decode(text: String): String = URLDecoder.decode(text, Charsets.UTF_8)

    private fun indexOf(data: ByteArray, needle: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - needle.size) {
            for (j in needle.indices) if (data[i + j] != needle[j]) continue@outer
            return i
        }
        return -1
    }
}

class Part(val name: String?, val filename: String?, val type: String?, val bytes: ByteArray)

fun rec(vararg pairs: Pair<String, Any?>): Rec = linkedMapOf(*pairs)

fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(
        value.entries.filter { !(it.key as String).startsWith("_") }
            .associate { (it.key as String) to toJson(it.value) },
    )
    is Iterable<*> -> JsonArray(value.map(::toJson))
    else -> JsonPrimitive(value.toString())
}

/** JSON as plain values: objects become [Rec]s, whole numbers Longs and other numbers Doubles. */
fun fromJson(element: JsonElement): Any? = when (element) {
    is JsonNull -> null
    is JsonObject -> element.mapValuesTo(linkedMapOf()) { fromJson(it.value) }
    is JsonArray -> element.map(::fromJson)
    is JsonPrimitive ->
        if (element.isString) element.content else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull
}

fun Map<String, Any?>.s(key: String): String? = this[key] as String?

fun Map<String, Any?>.l(key: String): Long? = (this[key] as Number?)?.toLong()

fun Map<String, Any?>.i(key: String): Int? = (this[key] as Number?)?.toInt()

fun Map<String, Any?>.d(key: String): Double? = (this[key] as Number?)?.toDouble()

fun Map<String, Any?>.b(key: String): Boolean? = this[key] as Boolean?

fun Map<String, Any?>.ids(key: String): List<Long> = (this[key] as List<*>?)?.map { (it as Number).toLong() }.orEmpty()

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.recs(key: String): List<Map<String, Any?>> = (this[key] as List<*>?)?.map { it as Map<String, Any?> }.orEmpty()

/** A value the request must carry. */
fun <T> need(value: T?, what: String): T = value ?: throw Fail(422, "invalid", "$what is missing.")
