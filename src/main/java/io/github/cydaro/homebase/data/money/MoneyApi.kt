/*
 * Declares the Retrofit contract for the money section's HTTP endpoints, with each path resolved
 * against the base URL of the Retrofit instance that builds it. Each method is a suspend call.
 * Methods that return a model directly throw on a non-success status, while those wrapped in
 * Response leave the status check to the caller. Many writes, such as setLine, skipVisit, potMove
 * and linkPlace, answer with a whole MoneyMonth rather than only the item they changed.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.json.JsonObject
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Money endpoints.
 */
interface MoneyApi {

    @GET("api/money")
    suspend fun month(@Query("month") month: String? = null): MoneyMonth

    @PUT("api/money/me")
    suspend fun setShopQuestions(@Body body: ShopQuestionsInput): MoneyMonth

    @PUT("api/money/lines")
    suspend fun setLine(@Body body: LineInput): MoneyMonth

    @POST("api/money/spends")
    suspend fun addSpend(@Body body: SpendInput): Spend

    /** Patch is a sparse object, not a model. */
    @PATCH("api/money/spends/{id}")
    suspend fun updateSpend(@Path("id") id: Long, @Body body: JsonObject): Spend

    @HTTP(method = "DELETE", path = "api/money/spends/{id}", hasBody = false)
    suspend fun deleteSpend(@Path("id") id: Long): Response<Unit>

    @GET("api/money/spends/{id}")
    suspend fun spend(@Path("id") id: Long): Spend

    @GET("api/money/bills/{id}")
    suspend fun bill(@Path("id") id: Long): BillHistory

    @PUT("api/money/bills/{id}/receipt")
    suspend fun billReceipt(@Path("id") id: Long, @Body body: BillReceiptInput): BillHistory

    @POST("api/money/visits/{id}/skip")
    suspend fun skipVisit(@Path("id") id: Long): MoneyMonth

    @POST("api/money/visits/{id}/save")
    suspend fun saveVisit(
        @Path("id") id: Long,
        @Body body: VisitSaveInput,
    ): MoneyMonth

    @GET("api/money/shops")
    suspend fun shops(): ShopsResponse

    /**
     * Because it returns a Response rather than a bare ShopAdded, a failing status comes back for
     * the caller to inspect instead of being thrown.
     */
    @PATCH("api/money/shops/{id}")
    suspend fun updateShop(
        @Path("id") id: Long,
        @Body body: UpdateShopInput,
    ): Response<ShopAdded>

    @HTTP(method = "DELETE", path = "api/money/shops/{id}", hasBody = false)
    suspend fun deleteShop(@Path("id") id: Long): Response<Unit>

    @POST("api/money/commitments")
    suspend fun addCommitment(@Body body: CommitmentInput): Commitment

    @POST("api/money/commitments/import")
    suspend fun importLines(@Body body: ImportRequest): ImportResult

    @PATCH("api/money/commitments/{id}")
    suspend fun updateCommitment(
        @Path("id") id: Long,
        @Body body: CommitmentInput,
    ): Commitment

    @HTTP(method = "DELETE", path = "api/money/commitments/{id}", hasBody = false)
    suspend fun deleteCommitment(@Path("id") id: Long): Response<Unit>

    @PUT("api/money/question")
    suspend fun answerQuestion(@Body body: QuestionInput): QuestionResult

    @POST("api/money/pots/{id}/moves")
    suspend fun potMove(
        @Path("id") id: Long,
        @Body body: PotMoveInput,
    ): MoneyMonth

    @GET("api/money/pots/{id}")
    suspend fun potHistory(@Path("id") id: Long): PotHistory

    /**
     * anchor and nextDueOn have no default, so callers must name them, but a null value still
     * drops them from the query, and alreadySen is sent only when given.
     */
    @GET("api/money/preview-portion")
    suspend fun previewPortion(
        @Query("anchor") anchor: String?,
        @Query("amount_sen") amountSen: Long,
        @Query("already_sen") alreadySen: Long? = null,
        @Query("next_due_on") nextDueOn: String?,
    ): PortionPreview

    @PUT("api/money/places/{id}")
    suspend fun linkPlace(
        @Path("id") placeId: Long,
        @Body body: PlaceAllowanceInput,
    ): MoneyMonth

    @Multipart
    @POST("api/money/receipts")
    suspend fun uploadReceipt(@Part photo: MultipartBody.Part): ReceiptUploaded

    @POST("api/money/shops")
    suspend fun addShop(@Body body: AddShopInput): Response<ShopAdded>

    @PUT("api/money/switch")
    suspend fun setSwitch(@Body body: SwitchInput): Response<Unit>

    @HTTP(method = "DELETE", path = "api/money", hasBody = true)
    suspend fun deleteAll(@Body body: DeleteAllInput): Response<Unit>
}
