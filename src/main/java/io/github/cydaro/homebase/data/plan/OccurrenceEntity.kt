package io.github.cydaro.homebase.data.plan

/**
 * Cached agenda occurrence for one concrete visit of a plan event. Attendees are a denormalised
 * [forMemberIds] string. [repeatJson] is the event's repeat rule (null for one-offs); [changed] marks a
 * per-occurrence override; [canEdit] is the edit decision for this occurrence.
 */
data class OccurrenceEntity(
    val eventId: Long,
    val occurrence: String,
    val title: String,
    val notes: String?,
    val startsAtMs: Long,
    val endsAtMs: Long,
    val allDay: Boolean,
    val tz: String,
    val placeId: Long?,
    val placeText: String?,
    val forMemberIds: String,
    val createdBy: Long?,
    val repeatJson: String?,
    val reminders: String,
    val changed: Boolean,
    /** Edit decision for this occurrence. */
    val canEdit: Boolean,
    /** Prep checklist as JSON, with the ready count out of the total. */
    val prepareJson: String = "[]",
    val readyN: Int = 0,
    val readyOf: Int = 0,
    /** Prep list and its buy-by setting. */
    val prepListId: Long? = null,
    val prepBuyBy: String? = null,
    val prepBuyBySet: Boolean = false,
    /** Place address and coordinates. */
    val placeAddress: String? = null,
    val placeLat: Double? = null,
    val placeLng: Double? = null,
    /** Per-kind arrival flags as JSON. */
    val arrivalsJson: String = "[]",
)
