/*
 * Holds one item that belongs to a list through listId, with a Double position, text, and optional
 * assignment, due, reminder and completion fields.
 */
package io.github.cydaro.homebase.data.plan

/**
 * Every field after createdBy defaults to null or false, so an item can be built from id, listId,
 * text, position and createdBy alone.
 */
data class ListItemEntity(
    val id: String,
    val listId: Long,
    val text: String,
    val position: Double,
    val createdBy: Long?,
    val assigneeId: Long? = null,
    val assignedBy: Long? = null,
    val dueOn: String? = null,
    val remind: Boolean = false,
    val doneAt: Long? = null,
    val doneBy: Long? = null,
    val forEventJson: String? = null,
    val createdAt: Long? = null,
)
