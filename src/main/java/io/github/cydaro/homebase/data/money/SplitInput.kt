/*
 * Serializable input holding an amount, a text and a list of ids, with snake_case JSON keys.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The what key must be present, while for_ids may be omitted and becomes an empty list.
 */
@Serializable
data class SplitInput(
    @SerialName("amount_sen") val amountSen: Long?,
    val what: String,
    @SerialName("for_ids") val forIds: List<Long> = emptyList(),
)
