package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Input for saving a visit. */
@Serializable
data class VisitSaveInput(
    @SerialName("place_id") val placeId: Long? = null,
    val receipts: List<ReceiptInput>,
)
