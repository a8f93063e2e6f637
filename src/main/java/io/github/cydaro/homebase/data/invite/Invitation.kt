/*
 * Models one invitation as serializable data, mapping the snake_case JSON keys member_id and
 * expires_at.
 */
package io.github.cydaro.homebase.data.invite

import io.github.cydaro.homebase.data.family.MemberRole
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing member_id decodes as null, and expiresAt stays an unparsed string.
 */
@Serializable
data class Invitation(
    val id: Long,
    val code: String,
    val url: String,
    val role: MemberRole,
    @SerialName("member_id") val memberId: Long? = null,
    @SerialName("expires_at") val expiresAt: String,
)
