package io.github.cydaro.homebase.ui.map

import java.time.LocalTime

/**
 * "How long ago was this person last located", as a typed value the formatter renders. Pure — no
 * Android, no resources. The Composables map it to a localised string via [label] / [shortLabel].
 */
sealed interface LastSeenText {
    /**
     * Also produced when the recorded instant is after now.
     */
    data object JustNow : LastSeenText
    /**
     * Whole minutes, 1 to 59 when built by LastSeen.of.
     */
    data class MinutesAgo(val minutes: Long) : LastSeenText
    data class Today(val time: LocalTime) : LastSeenText
    data class Yesterday(val time: LocalTime) : LastSeenText

    /** Older than yesterday. [date] is pre-formatted by the caller. */
    data class On(val date: String, val time: LocalTime) : LastSeenText
}
