package io.github.cydaro.homebase.ui.plan

import java.time.LocalDate

/** One typed item while adding items to a list. */
data class NewItem(
    val text: String,
    /** The chosen assignee's member id, or null for unassigned. */
    val assigneeId: Long? = null,
    /** The item's due date, or null for none. */
    val dueOn: LocalDate? = null,
)
