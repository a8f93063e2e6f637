package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A pay-back plan: the plan text and, when known, the monthly amount in sen. */
@Serializable
data class PayBackPlan(
    val plan: String,
    @SerialName("monthly_sen") val monthlySen: Long? = null,
)
