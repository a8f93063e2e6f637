/*
 * Retrofit suspend calls for Google sign-in, fetching the current user, logout and account
 * deletion, with paths resolved against the base URL.
 */
package io.github.cydaro.homebase.data.auth

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {
    @POST("api/auth/google")
    suspend fun google(@Body body: GoogleSignInRequest): AuthResponse

    @GET("api/me")
    suspend fun me(): MeResponse

    /**
     * Response<Unit> returns non-2xx statuses to the caller instead of throwing, unlike google and
     * me.
     */
    @POST("api/auth/logout")
    suspend fun logout(): Response<Unit>

    @DELETE("api/me")
    suspend fun deleteAccount(): Response<Unit>
}
