package io.github.cydaro.homebase.ui.plan

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.ForEventDto
import java.time.LocalDate

/**
 * Only id and text are required. The defaults give an item that is not done and unassigned, with
 * no due date, reminder or linked event.
 */
data class ItemUi(
    val id: String,
    val text: String,
    val addedBy: String? = null,
    val done: Boolean = false,
    val assignee: Member? = null,
    /** The item's due date; null when it has none. */
    val dueOn: LocalDate? = null,
    /** Whether the item carries a reminder. */
    val remind: Boolean = false,
    /** The calendar event the item is linked to; null when it has none. */
    val forEvent: ForEventDto? = null,
    val createdBy: Long? = null,
)
