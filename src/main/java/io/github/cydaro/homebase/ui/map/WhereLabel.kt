package io.github.cydaro.homebase.ui.map

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.is24Hour
import java.time.Instant
import java.time.ZoneId

/**
 * Turns a [Where] into a sentence, or null when nothing is known.
 *
 * A time from today reads as a bare clock time; a time from another day reads as a relative label from
 * [LastSeen]. All of it formats at read time from the stored instant, against the device zone — see
 * [LastSeen] and [Clock].
 */
@Composable
fun Where.label(now: Instant): String? {
    // Read once so both sides of the date comparison use the same zone.
    val zone = ZoneId.systemDefault()
    val is24 = is24Hour()
    // The bare time when it falls on today, the lowercased relative label otherwise.
    @Composable
    fun whenTime(at: Instant): String =
        if (at.atZone(zone).toLocalDate() == now.atZone(zone).toLocalDate()) {
            Clock.format(at, zone, is24)
        } else {
            // Lowercased because the label lands mid-sentence inside the string resource.
            LastSeen.of(at, now, zone).label().replaceFirstChar { it.lowercase() }
        }
    return when (this) {
        Where.Unknown   -> null
        Where.Moving    -> stringResource(R.string.where_moving)
        is Where.At     -> stringResource(R.string.where_at, place, whenTime(since))
        is Where.Driving -> stringResource(R.string.where_driving, kmh)
        is Where.Near   -> when {
            // An old fix: say when it was last seen.
            seenAt != null -> stringResource(
                R.string.where_near_old,
                street,
                LastSeen.of(seenAt, now, zone).label().replaceFirstChar { it.lowercase() },
            )
            // Reached only when seenAt is null, so since stands for a recent fix.
            since != null  -> stringResource(R.string.where_near_since, street, whenTime(since))
            else           -> stringResource(R.string.where_near, street)
        }
    }
}

/**
 * The compact form of a [Where]: an icon, the main text and, where there is one, a time line.
 * Null when nothing is known.
 */
@Composable
fun Where.chip(now: Instant): WhereChip? {
    val zone = ZoneId.systemDefault()
    val is24 = is24Hour()
    // The same time rendering as [label], wrapped in the "since" frame.
    @Composable
    fun since(at: Instant): String {
        // Dates are compared in the device zone, not by elapsed time: at 23:50 yesterday against
        // now at 00:10 is twenty minutes apart but reads as a relative label.
        val time = if (at.atZone(zone).toLocalDate() == now.atZone(zone).toLocalDate()) {
            Clock.format(at, zone, is24)
        } else {
            LastSeen.of(at, now, zone).label().replaceFirstChar { it.lowercase() }
        }
        return stringResource(R.string.where_since, time)
    }
    return when (this) {
        // Null lets the caller drop the chip entirely.
        Where.Unknown   -> null
        Where.Moving    -> WhereChip(R.drawable.ic_pin, stringResource(R.string.where_moving), null)
        is Where.At     -> WhereChip(
            R.drawable.ic_home,
            stringResource(R.string.where_at_short, place),
            since(since),
        )
        is Where.Driving -> WhereChip(
            R.drawable.ic_car,
            stringResource(R.string.where_speed_badge, kmh),
            null,
            true,
        )
        is Where.Near   -> WhereChip(
            R.drawable.ic_pin,
            stringResource(R.string.where_near, street),
            when {
                // An old fix is checked before since, so when both are set the relative "last
                // seen" label wins, and it is shown bare, without the "since" frame.
                seenAt != null ->
                    LastSeen.of(seenAt, now, zone).label().replaceFirstChar { it.lowercase() }
                since != null  -> since(since)
                else           -> null
            },
        )
    }
}
