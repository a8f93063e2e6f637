/*
 * Carries an optional pot id and name, serialized under snake_case keys.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so absent keys still decode.
 */
@Serializable
data class BorrowPick(
    @SerialName("pot_id") val potId: Long? = null,
    @SerialName("pot_name") val potName: String? = null,
)
