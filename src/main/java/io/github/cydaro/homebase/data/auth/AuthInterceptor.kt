package io.github.cydaro.homebase.data.auth

import io.github.cydaro.homebase.BuildConfig
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the bearer token to every HOMEBASE API request. */
class AuthInterceptor(
    private val session: Session,
    private val api: HttpUrl,
) : Interceptor {
    // Hilt supplies only the session; the API is the base URL Retrofit calls.
    @Inject constructor(session: Session) : this(session, BuildConfig.API_BASE_URL.toHttpUrl())

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url
        val calledApi = url.scheme == api.scheme && url.host == api.host && url.port == api.port
        // Scoped to the HOMEBASE API's scheme, host and port: any other origin gets
        // neither the bearer nor the Accept header.
        val token = if (calledApi) session.peek() else null
        val request = chain.request().newBuilder().apply {
            if (calledApi) header("Accept", "application/json")
            // Without a token the request still goes out, just with no Authorization header.
            if (token != null) header("Authorization", "Bearer $token")
        }.build()
        val response = chain.proceed(request)
        // The response's request can differ from the one sent if redirects were followed, so its
        // origin is checked again.
        val responseUrl = response.request.url
        val sameOrigin = responseUrl.scheme == api.scheme && responseUrl.host == api.host &&
            responseUrl.port == api.port
        // A 401 from the API clears the token this request carried.
        if (response.code == 401 && token != null && sameOrigin) {
            // runBlocking holds this call's thread until clearing finishes; the sent token is
            // passed so it can be compared with the current one.
            runBlocking { session.clearIfCurrent(token) }
        }
        return response
    }
}
