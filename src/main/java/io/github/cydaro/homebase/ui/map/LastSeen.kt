package io.github.cydaro.homebase.ui.map

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.is24Hour
import java.time.Duration
import java.time.Instant
import java.time.ZoneId

/**
 * Formatter for the map's "last seen" label. Split into [of] (pure model) and Composables that
 * resolve it to strings.
 *
 * The elapsed time is measured between [now] and the recorded instant in absolute time, so it is
 * correct regardless of device timezone; only the *display* is shown in [zone].
 */
object LastSeen {
    /**
     * Elapsed time is absolute, so a recordedAt later than now gives a negative Duration and falls
     * into JustNow.
     */
    fun of(recordedAt: Instant, now: Instant, zone: ZoneId = ZoneId.systemDefault()): LastSeenText {
        val ago = Duration.between(recordedAt, now)
        return when {
            ago < Duration.ofMinutes(1) -> LastSeenText.JustNow
            // toMinutes truncates, so 59 min 59 s reads as 59; values here are always 1 to 59.
            ago < Duration.ofHours(1) -> LastSeenText.MinutesAgo(ago.toMinutes())
            else -> {
                val then = recordedAt.atZone(zone)
                val today = now.atZone(zone).toLocalDate()
                // Seconds and nanos are dropped so the label shows only the minute, e.g. 14:05:42
                // becomes 14:05.
                val at = then.toLocalTime().withSecond(0).withNano(0)
                val day = then.toLocalDate()
                // Days are compared in the display zone, so a fix 90 minutes before local midnight
                // reads as Yesterday.
                when {
                    day == today -> LastSeenText.Today(at)
                    day == today.minusDays(1) -> LastSeenText.Yesterday(at)
                    else -> LastSeenText.On(DisplayDate.format(then.toLocalDate()), at)
                }
            }
        }
    }
}

/** Full sentence form of this value. */
@Composable
fun LastSeenText.label(): String = when (this) {
    LastSeenText.JustNow -> stringResource(R.string.last_seen_just_now)
    is LastSeenText.MinutesAgo -> stringResource(R.string.last_seen_minutes, minutes.toInt())
    is LastSeenText.Today -> stringResource(R.string.last_seen_today, Clock.format(time, is24Hour()))
    is LastSeenText.Yesterday -> stringResource(R.string.last_seen_yesterday, Clock.format(time, is24Hour()))
    is LastSeenText.On -> stringResource(R.string.last_seen_on, date, Clock.format(time, is24Hour()))
}

/** Compact form: a short "now" / minutes text, the clock time, or the date. */
@Composable
fun LastSeenText.shortLabel(): String = when (this) {
    LastSeenText.JustNow -> stringResource(R.string.last_seen_short_now)
    is LastSeenText.MinutesAgo -> stringResource(R.string.last_seen_short_minutes, minutes.toInt())
    is LastSeenText.Today -> Clock.format(time, is24Hour())
    is LastSeenText.Yesterday -> Clock.format(time, is24Hour())
    is LastSeenText.On -> date
}
