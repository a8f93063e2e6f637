/*
 * Decodes the signed-in user's payload with an optional family and an optional record of removal.
 */
package io.github.cydaro.homebase.data.auth

import io.github.cydaro.homebase.data.family.Family
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing family or removed_from key in the JSON becomes null through the defaults.
 */
@Serializable
data class MeResponse(
    val user: User,
    val family: Family? = null,
    @SerialName("removed_from")
    val removedFrom: RemovedFrom? = null,
)
