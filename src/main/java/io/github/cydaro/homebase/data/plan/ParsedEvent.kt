package io.github.cydaro.homebase.data.plan

import java.time.LocalDate
import java.time.LocalTime

/** A distinct event pulled out of one paste: a title, a date and optional times. */
data class ParsedEvent(
    val title: String,
    val date: LocalDate,
    val start: LocalTime?,
    val end: LocalTime?,
)
