/*
 * Carries an invite's family name, member role and optional claim display name, with snake_case
 * serialized keys mapped onto properties.
 */
package io.github.cydaro.homebase.data.invite

import io.github.cydaro.homebase.data.family.MemberRole
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without family_name or role, while a missing claim_display_name becomes null
 * through its default.
 */
@Serializable
data class InvitePreview(
    @SerialName("family_name") val familyName: String,
    val role: MemberRole,
    @SerialName("claim_display_name") val claimDisplayName: String? = null
)
