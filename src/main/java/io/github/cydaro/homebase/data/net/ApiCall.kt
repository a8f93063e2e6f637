package io.github.cydaro.homebase.data.net

import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import retrofit2.Response

/**
 * Runs one API call. An HTTP error becomes an [ApiException]; an IOException and any other
 * failure pass through as they are; cancellation is rethrown.
 */
suspend fun <T> apiCall(block: suspend () -> T): Result<T> = try {
    Result.success(block())
} catch (e: HttpException) {
    Result.failure(e.toApiException())
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Result.failure(e)
}

/** The body of a successful response (Unit when it has none); otherwise throws its [ApiException]. */
fun <T> Response<T>.orThrow(): T {
    if (!isSuccessful) throw HttpException(this).toApiException()
    @Suppress("UNCHECKED_CAST")
    return body() ?: Unit as T
}

/** [Response.orThrow] in call form. */
@JvmName("orThrowResponse")
fun <T> orThrow(response: Response<T>): T = response.orThrow()
