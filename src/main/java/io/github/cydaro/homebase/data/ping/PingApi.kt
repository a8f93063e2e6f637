package io.github.cydaro.homebase.data.ping

import retrofit2.http.GET

/** Server-discovery endpoint; reports the API contract version. */
interface PingApi {
    /**
     * A relative path, resolved against the Retrofit base URL.
     */
    @GET("api/ping")
    suspend fun ping(): PingResponse
}
