/*
 * Serializable input holding one nullable allowance id, serialized under the key allowance_id.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaceAllowanceInput(
    @SerialName("allowance_id") val allowanceId: Long?,
)
