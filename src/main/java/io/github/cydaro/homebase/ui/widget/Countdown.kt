package io.github.cydaro.homebase.ui.widget

import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime

/** How far away a slot's start is. */
sealed interface Countdown {
    data class InMinutes(val minutes: Int) : Countdown

    data class At(val time: LocalTime, val tomorrow: Boolean) : Countdown

    /** A slot at or before now: never told as "in 0 minutes". */
    data object Now : Countdown

    companion object {
        /** Under an hour reads as minutes; longer reads as the clock time. */
        fun of(now: LocalDateTime, start: LocalDateTime): Countdown =
            when {
                // A slot at or before now is "now".
                !start.isAfter(now) -> Now
                // Whole minutes truncate, so 30 seconds away gives 0; maxOf raises that to 1,
                // since Now covers only slots at or before now.
                Duration.between(now, start).toMinutes().toInt().let { it < 60 } ->
                    InMinutes(maxOf(1, Duration.between(now, start).toMinutes().toInt()))
                else -> At(start.toLocalTime(), tomorrow = start.toLocalDate().isAfter(now.toLocalDate()))
            }
    }
}
