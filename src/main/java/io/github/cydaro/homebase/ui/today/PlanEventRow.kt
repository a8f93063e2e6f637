package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Member
import java.time.LocalTime

/**
 * A plan occurrence: start time and title, then place and who it's for, with the
 * face of the member it's shown for, if any.
 */
data class PlanEventRow(
    val eventId: Long,
    val occurrence: String,
    val start: LocalTime?,
    val title: String,
    val place: String?,
    val forNames: List<String>,
    val face: Member?,
    val ended: Boolean,
    /** The "what to pack" names. */
    val pack: List<String> = emptyList(),
    /** Chips for the things to pack. */
    val packChips: List<PackChip> = emptyList(),
)
