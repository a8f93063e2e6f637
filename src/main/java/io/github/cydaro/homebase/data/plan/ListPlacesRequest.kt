/*
 * Serializable request body whose list of place IDs is written under the key place_ids.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ListPlacesRequest(
    @SerialName("place_ids") val placeIds: List<Long>,
)
