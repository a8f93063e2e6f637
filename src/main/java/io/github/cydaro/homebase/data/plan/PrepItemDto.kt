/*
 * Holds one prep item in serialized form, with SerialName mapping snake_case keys such as
 * assignee_id onto Kotlin properties.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization fills absent keys from the defaults, so only uuid, kind and
 * text must be present, and a missing state becomes "have".
 */
@Serializable
data class PrepItemDto(
    val uuid: String,
    val kind: String,
    val text: String,
    val state: String = "have",
    @SerialName("assignee_id") val assigneeId: Long? = null,
    @SerialName("due_on") val dueOn: String? = null,
    @SerialName("amount_sen") val amountSen: Long? = null,
    @SerialName("done_at") val doneAt: String? = null,
    @SerialName("done_by") val doneBy: Long? = null,
    @SerialName("list_id") val listId: Long? = null,
    @SerialName("pack_state") val packState: String? = null,
    @SerialName("packed_by") val packedBy: Long? = null,
    @SerialName("packed_at") val packedAt: String? = null,
    val link: String? = null,
)
