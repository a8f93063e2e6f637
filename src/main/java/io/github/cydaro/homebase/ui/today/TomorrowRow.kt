package io.github.cydaro.homebase.ui.today

import java.time.LocalTime

/**
 * One event occurrence for tomorrow. Start and packChips may be omitted and default to none.
 */
data class TomorrowRow(
    val eventId: Long,
    val occurrence: String,
    val title: String,
    val who: List<String>,
    val toBuy: List<String>,
    val toPay: List<String>,
    val jobs: List<String>,
    val pack: List<String>,
    /** Start time, if any. */
    val start: LocalTime? = null,
    /** The packable items as chips. */
    val packChips: List<PackChip> = emptyList(),
)
