/*
 * Declares the Retrofit endpoints for reading and changing the family and its members. Methods
 * returning Family or Member decode the body and throw on a non-2xx status; leave and removeMember
 * return Response<Unit>, so callers must check isSuccessful themselves.
 */
package io.github.cydaro.homebase.data.family

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface FamilyApi {
    @GET("api/family")
    suspend fun family(): Family

    @POST("api/families")
    suspend fun create(@Body body: CreateFamilyRequest): Family

    @PATCH("api/family")
    suspend fun rename(@Body body: RenameFamilyRequest): Family

    @POST("api/family/leave")
    suspend fun leave(): Response<Unit>

    @PATCH("api/family/members/{id}")
    suspend fun updateMember(@Path("id") id: Long, @Body body: MemberPatch): Member

    @PUT("api/me/holiday-state")
    suspend fun setHolidayState(@Body body: HolidayStateRequest): Member

    /**
     * Sends the same body type as setHolidayState, but for the member given in the path.
     */
    @PUT("api/family/members/{id}/school")
    suspend fun setSchool(@Path("id") id: Long, @Body body: HolidayStateRequest): Member

    @DELETE("api/family/members/{id}")
    suspend fun removeMember(@Path("id") id: Long): Response<Unit>

    @POST("api/family/profiles")
    suspend fun addProfile(@Body body: AddProfileRequest): Member

    @Multipart
    @POST("api/family/members/{id}/photo")
    suspend fun setPhoto(@Path("id") id: Long, @Part photo: MultipartBody.Part): Member

    @DELETE("api/family/members/{id}/photo")
    suspend fun removePhoto(@Path("id") id: Long): Member
}
