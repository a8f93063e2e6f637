/*
 * Declares the Retrofit suspend endpoints for places, place events, check-ins, location history,
 * the activity feed and alert preferences. Calls typed as Response hand the HTTP status to the
 * caller instead of throwing on non-2xx codes. The others return decoded bodies directly and throw
 * on error.
 */
package io.github.cydaro.homebase.data.places

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaceApi {
    @GET("api/places")
    suspend fun places(): List<PlaceDto>

    @POST("api/places")
    suspend fun create(@Body body: PlaceRequest): PlaceDto

    @PATCH("api/places/{id}")
    suspend fun update(@Path("id") id: Long, @Body body: PlaceRequest): PlaceDto

    @DELETE("api/places/{id}")
    suspend fun delete(@Path("id") id: Long): Response<Unit>

    @POST("api/place-events")
    suspend fun placeEvent(@Body body: PlaceEventRequest): Response<PlaceEventResponse>

    @POST("api/checkins")
    suspend fun checkIn(@Body body: CheckinRequest): CheckinResponse

    @GET("api/location/history")
    suspend fun history(
        @Query("member") member: Long,
        @Query("from") from: String,
        @Query("to") to: String,
    ): HistoryDto

    /**
     * Retrofit leaves before out of the query when it is null, and limit defaults to 30.
     */
    @GET("api/activity")
    suspend fun activity(
        @Query("before") before: String? = null,
        @Query("limit") limit: Int = 30,
    ): List<ActivityItemDto>

    @GET("api/alerts/preferences")
    suspend fun alertPrefs(): List<AlertPrefDto>

    @PUT("api/alerts/preferences")
    suspend fun saveAlertPref(@Body body: AlertPrefDto): Response<Unit>
}
