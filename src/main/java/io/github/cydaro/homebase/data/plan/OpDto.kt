/*
 * Holds one operation on an item; only op, item and at must be present when decoding, and the
 * other fields become null when they are absent.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two fields use the snake_case serialized names assignee_id and due_on.
 */
@Serializable
data class OpDto(
    val op: String,
    val item: String,
    val at: String,
    val text: String? = null,
    val position: Double? = null,
    val done: Boolean? = null,
    @SerialName("assignee_id") val assigneeId: Long? = null,
    @SerialName("due_on") val dueOn: String? = null,
    val remind: Boolean? = null,
)
