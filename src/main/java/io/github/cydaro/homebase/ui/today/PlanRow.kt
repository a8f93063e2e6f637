package io.github.cydaro.homebase.ui.today

/** One list item in the plan. [overdue] marks it as past due. */
data class PlanRow(
    val listId: Long,
    val itemId: String,
    val text: String,
    val whoName: String?,
    val overdue: Boolean,
    /** The event this item belongs to, if any. */
    val eventId: Long? = null,
    /** The prep uuid it was added from, if any. */
    val prepUuid: String? = null,
)
