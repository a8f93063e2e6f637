/*
 * Serializable spending record with nested SpentItem entries, read from snake_case JSON keys.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to null, zero or empty values.
 */
@Serializable
data class SpentPerson(
    @SerialName("member_id") val memberId: Long? = null,
    val sen: Long = 0,
    @SerialName("year_sen") val yearSen: Long = 0,
    val what: String = "",
    val items: List<SpentItem> = emptyList(),
)
