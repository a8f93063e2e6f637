package io.github.cydaro.homebase

import java.time.LocalDate

/** Events occurring on [date]. */
fun HomebaseApp.occurrencesOn(date: LocalDate) =
    events.occurrences(date, date.plusDays(1))
