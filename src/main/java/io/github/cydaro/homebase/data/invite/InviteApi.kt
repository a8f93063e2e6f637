/*
 * Declares the Retrofit endpoints for invitations: previewing and accepting a code, and creating,
 * listing and revoking invitations.
 */
package io.github.cydaro.homebase.data.invite

import io.github.cydaro.homebase.data.family.Family
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface InviteApi {
    /**
     * On success this returns the Family the user has joined.
     */
    @POST("api/invitations/accept")
    suspend fun accept(@Body body: AcceptInviteRequest): Family

    @GET("api/invitations/preview/{code}")
    suspend fun preview(@Path("code") code: String): InvitePreview

    @POST("api/invitations")
    suspend fun create(@Body body: CreateInviteRequest): Invitation

    @GET("api/invitations")
    suspend fun list(): List<Invitation>

    /**
     * This returns the raw Response, so the caller must check the HTTP status itself; the other
     * calls throw on a non-success status.
     */
    @DELETE("api/invitations/{id}")
    suspend fun revoke(@Path("id") id: Long): Response<Unit>
}
