package io.github.cydaro.homebase.push

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Push registration: tells the server where this device's pushes go. */
interface DeviceApi {
    /** A 409 means the FCM token is bound to another device; the caller reads the status. */
    @POST("api/devices")
    suspend fun register(@Body body: DeviceRequest): Response<Unit>
}
