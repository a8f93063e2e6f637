/*
 * Declares the Retrofit call that fetches the latest app manifest, wrapped in a Response.
 */
package io.github.cydaro.homebase.data.update

import retrofit2.Response
import retrofit2.http.GET

/** The backend manifest. */
interface UpdateApi {
    @GET("api/app/latest")
    suspend fun latest(): Response<AvailableUpdate?>
}
