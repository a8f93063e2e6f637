/*
 * Serializable profile-creation payload; displayName is encoded under the key display_name, and
 * birthday defaults to null.
 */
package io.github.cydaro.homebase.data.family

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddProfileRequest(
    @SerialName("display_name") val displayName: String,
    val birthday: String? = null,
)
