/*
 * Serializable pair of member id and family name, mapped to JSON keys member_id and family_name.
 */
package io.github.cydaro.homebase.data.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemovedFrom(
    @SerialName("member_id") val memberId: Long,
    @SerialName("family_name") val familyName: String,
)
