package io.github.cydaro.homebase.data.plan

import io.github.cydaro.homebase.data.calendar.BusyBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * HomeBase plan endpoints: lists and their items, events and their
 * prep checklists.
 */
interface PlanApi {
    /** Set the family's shopping list. */
    @PUT("api/family/shopping-list")
    suspend fun setShoppingList(@Body body: ShoppingListRequest): Response<Unit>

    /** Current family lists/collections. */
    @GET("api/lists")
    suspend fun lists(): ListsResponse

    /** Create a family list/collection. */
    @POST("api/lists")
    suspend fun createList(@Body body: NewListRequest): ListDto

    /** Update a family list/collection. */
    @PATCH("api/lists/{id}")
    suspend fun updateList(@Path("id") id: Long, @Body body: NewListRequest): ListDto

    /** Delete a family list/collection. */
    @DELETE("api/lists/{id}")
    suspend fun deleteList(@Path("id") id: Long): Response<Unit>

    /** Current items of a list/collection. */
    @GET("api/lists/{id}/items")
    suspend fun items(@Path("id") id: Long): ItemsResponse

    /** Apply a batch of ops to a list. */
    @POST("api/lists/{id}/ops")
    suspend fun ops(@Path("id") id: Long, @Body body: OpsRequest): ItemsResponse

    /** Set the places of a list. */
    @PUT("api/lists/{id}/places")
    suspend fun setListPlaces(@Path("id") id: Long, @Body body: ListPlacesRequest): ListDto

    /** Create an event. */
    @POST("api/events")
    suspend fun createEvent(@Body body: EventInput): OccurrenceDto

    /** The event occurrences between `from` and `to`. */
    @GET("api/events")
    suspend fun events(@Query("from") from: String, @Query("to") to: String): OccurrencesResponse

    /** Edit an event; `scope` picks which occurrences are affected. */
    @PATCH("api/events/{id}")
    suspend fun updateEvent(
        @Path("id") id: Long,
        @Query("scope") scope: String,
        @Query("occurrence") occurrence: String,
        @Body body: EventInput,
    ): Response<Unit>

    /** Delete an event; `scope` picks which occurrences are affected. */
    @DELETE("api/events/{id}")
    suspend fun deleteEvent(
        @Path("id") id: Long,
        @Query("scope") scope: String,
        @Query("occurrence") occurrence: String,
    ): Response<Unit>

    /** Upload the member's own busy windows. */
    @PUT("api/me/busy")
    suspend fun putBusy(@Body body: BusyBody): Response<Unit>

    /** Save the whole prep checklist for one event. */
    @PUT("api/events/{id}/prepare")
    suspend fun savePrepare(
        @Path("id") id: Long,
        @Body body: PrepareRequest,
    ): Response<Unit>

    /** Report one prep line packed. */
    @POST("api/events/{id}/prepare/{uuid}/pack")
    suspend fun preparePack(
        @Path("id") id: Long,
        @Path("uuid") uuid: String,
        @Body body: PackRequest,
    ): PrepItemDto

    /** Report one prep line done. */
    @POST("api/events/{id}/prepare/{uuid}/done")
    suspend fun prepareDone(
        @Path("id") id: Long,
        @Path("uuid") uuid: String,
        @Body body: DoneRequest,
    ): PrepItemDto

    /** Report a notice. */
    @POST("api/notice-reports")
    suspend fun reportNotice(@Body body: NoticeReportInput)

}
