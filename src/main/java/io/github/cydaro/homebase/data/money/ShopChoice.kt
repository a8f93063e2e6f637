/*
 * Holds one shop option for kotlinx JSON; only name is required, and other absent fields fall back
 * to null or false.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShopChoice(
    val id: Long? = null,
    @SerialName("place_id") val placeId: Long? = null,
    val name: String,
    val pinned: Boolean = false,
    val favourite: Boolean = false,
    @SerialName("last_used_at") val lastUsedAt: String? = null,
)
