package io.github.cydaro.homebase.data.plan

import java.time.LocalDate
import java.time.LocalTime

/** Everything pulled out of one pasted message. Most fields are optional. */
data class ParsedMessage(
    val title: String?,
    val dates: List<LocalDate>,
    val start: LocalTime?,
    val end: LocalTime?,
    val place: String?,
    val notes: String?,
    val items: List<ParsedItem>,
    val found: List<Found>,
    /** Titles of events this one may clash with. */
    val clash: List<String> = emptyList(),
    /** The event's address, kept as its own field. */
    val address: String? = null,
    /** Member ids the event is meant for. */
    val forMemberIds: List<Long> = emptyList(),
    /** Every distinct event found in the text, each a title + date + times. */
    val events: List<ParsedEvent> = emptyList(),
    /** An update/cancel hint when the text reads like a change to an existing event. */
    val change: ChangeHint? = null,
    /** Parsed repeat pattern. */
    val repeat: RepeatDto? = null,
)
