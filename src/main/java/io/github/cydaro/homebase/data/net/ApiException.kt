package io.github.cydaro.homebase.data.net

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/**
 * A non-2xx answer from the API. [status] is the HTTP code, [reason] the machine string the
 * server puts in the error body's `reason` key, and [message] its `message` key, text that is
 * shown to the user as it is. Not an IOException: callers that turn transport failures into
 * "offline" must not catch a server's refusal with them.
 */
class ApiException(
    val status: Int,
    val reason: String?,
    override val message: String?,
) : Exception(message)

/** Reads the error body, `{"reason": "...", "message": "..."}`, of this failed response. */
fun HttpException.toApiException(): ApiException {
    val body = runCatching { response()?.errorBody()?.string() }.getOrNull()
    val json = body?.let { runCatching { Json.parseToJsonElement(it) as? JsonObject }.getOrNull() }
    fun field(key: String): String? = runCatching { json?.get(key)?.jsonPrimitive?.contentOrNull }.getOrNull()
    return ApiException(code(), field("reason"), field("message"))
}
