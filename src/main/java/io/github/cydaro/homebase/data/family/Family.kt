/*
 * Describes the family as decoded from snake_case JSON by kotlinx.serialization.
 */
package io.github.cydaro.homebase.data.family

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, name, timezone and my_member_id are required; other keys fall back to their defaults
 * when absent.
 */
@Serializable
data class Family(
    val id: Long,
    val name: String,
    val timezone: String,
    @SerialName("my_member_id") val myMemberId: Long,
    @SerialName("my_role") val myRole: MemberRole? = null,
    val members: List<Member> = emptyList(),
    @SerialName("shopping_list_id") val shoppingListId: Long? = null,
    @SerialName("money_on") val moneyOn: Boolean = true,
    @SerialName("money_question") val moneyQuestion: String? = null,
)
