/*
 * Serializable spending summary holding an overall total in sen and a list of per-person entries.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The defaults let a payload missing either key decode to a zero total and no people.
 */
@Serializable
data class Spent(
    @SerialName("total_sen") val totalSen: Long = 0,
    val people: List<SpentPerson> = emptyList(),
)
