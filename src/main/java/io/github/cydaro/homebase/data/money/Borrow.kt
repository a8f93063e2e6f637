/*
 * Serializable borrow record linked to a commitment, with sen amounts under snake_case keys, where
 * fields with defaults may be absent from input.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Borrow(
    val id: Long,
    @SerialName("commitment_id") val commitmentId: Long,
    @SerialName("amount_sen") val amountSen: Long,
    @SerialName("outstanding_sen") val outstandingSen: Long = 0,
    val reason: String = "",
    val plan: String = "monthly",
    @SerialName("monthly_sen") val monthlySen: Long? = null,
    @SerialName("taken_on") val takenOn: String? = null,
)
