package io.github.cydaro.homebase.data.invite

import io.github.cydaro.homebase.data.family.MemberRole
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for creating an invite.
 *
 * [role] is always required.
 * [memberId] optionally links the invite to an existing member; it is only
 * encoded when non-null.
 */
@Serializable
data class CreateInviteRequest(
    val role: MemberRole,
    @SerialName("member_id") val memberId: Long? = null,
)
