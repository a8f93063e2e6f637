package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

/** One commitment and its payment history. */
@Serializable
data class BillHistory(
    val commitment: Commitment,
    val months: List<BillMonth> = emptyList(),
)
