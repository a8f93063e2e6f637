/*
 * Declares the Retrofit endpoints for reading family member locations, uploading fix batches,
 * controlling pause, boost, resume and sharing, and fetching realtime connection info.
 */
package io.github.cydaro.homebase.data.location

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LocationApi {
    @GET("api/locations")
    suspend fun locations(): List<MemberLocation>

    /**
     * Returning Response lets callers read the HTTP status themselves, whereas locations, sharing
     * and realtime throw HttpException on non-2xx replies.
     */
    @POST("api/location/batch")
    suspend fun batch(@Body body: BatchRequest): Response<BatchResponse>

    @POST("api/location/resume")
    suspend fun resume(): Response<Unit>

    @POST("api/location/boost")
    suspend fun boost(): Response<Unit>

    @POST("api/location/pause")
    suspend fun pause(@Body body: PauseRequest): Response<Unit>

    @POST("api/location/sharing")
    suspend fun sharing(@Body body: SharingRequest): SharingResponse

    @GET("api/realtime")
    suspend fun realtime(): RealtimeInfo
}
