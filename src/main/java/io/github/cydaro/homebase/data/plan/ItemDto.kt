/*
 * Holds one list item as kotlinx.serialization maps it to and from JSON, with snake_case keys
 * renamed onto the camelCase properties.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property after position has a default, so JSON that lacks those keys still decodes; under
 * default Json settings, values equal to their defaults are left out when encoding.
 */
@Serializable
data class ItemDto(
    val id: String,
    @SerialName("list_id") val listId: Long,
    val text: String,
    val position: Double,
    @SerialName("created_by") val createdBy: Long? = null,
    @SerialName("assignee_id") val assigneeId: Long? = null,
    @SerialName("assigned_by") val assignedBy: Long? = null,
    @SerialName("due_on") val dueOn: String? = null,
    val remind: Boolean = false,
    @SerialName("done_at") val doneAt: String? = null,
    @SerialName("done_by") val doneBy: Long? = null,
    @SerialName("for_event") val forEvent: ForEventDto? = null,
    @SerialName("created_at") val createdAt: String? = null,
    val cleared: Boolean = false,
    val deleted: Boolean = false,
)
