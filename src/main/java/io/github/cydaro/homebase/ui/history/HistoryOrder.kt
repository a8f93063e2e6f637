package io.github.cydaro.homebase.ui.history

import java.time.Duration
import java.time.Instant

/**
 * Pure helpers for the timeline's stable ordering. When an event lands within
 * [NEAR] of a drive boundary, it inherits that boundary: a leave is placed
 * just before the matching drive's start, any other event just after the
 * matching drive's end, so the event and its drive keep a consistent order.
 */
internal object HistoryOrder {
    val NEAR: Duration = Duration.ofMinutes(3)

    /** Drive chips are placed by their start instant. */
    fun drive(d: Drive): Instant = d.start

    /**
     * Place a leave/arrive on the timeline. `at` is the event's own instant
     * (departure for a leave, dwell-onset for an arrive).
     */
    fun event(type: String, at: Instant, drives: List<Drive>): Instant {
        // Inclusive: events exactly three minutes from a boundary still count as near.
        fun near(a: Instant, b: Instant): Boolean = Duration.between(a, b).abs() <= NEAR

        return if (type == "leave") {
            // The first matching drive wins. One millisecond before its start sorts the leave
            // ahead of that drive's chip.
            drives.firstOrNull { near(at, it.start) }?.start?.minusMillis(1) ?: at
        } else {
            // Every type other than "leave" lands one millisecond after the matching drive's end.
            drives.firstOrNull { near(at, it.end) }?.end?.plusMillis(1) ?: at
        }
    }
}
