package io.github.cydaro.homebase.data.sos

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** SOS endpoints. */
interface SosApi {
    /** Raise an alert; the answer is the active alert the hub made of it. */
    @POST("api/sos")
    suspend fun raise(@Body body: RaiseSosRequest): ActiveSosDto

    /** End alert [id], this member's own or, as "resolved", another member's. */
    @POST("api/sos/{id}/end")
    suspend fun end(@Path("id") id: Long, @Body body: EndSosRequest): Response<Unit>

    /** The family's active alerts. */
    @GET("api/sos/active")
    suspend fun active(): List<ActiveSosDto>
}
