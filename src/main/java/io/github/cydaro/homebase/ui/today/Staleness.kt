package io.github.cydaro.homebase.ui.today

import java.time.Duration
import java.time.Instant

/**
 * Client-side "is this location too old to trust" check.
 */
object Staleness {
    /** How old a reported location can be before it's considered stale. */
    val STALE_AFTER: Duration = Duration.ofMinutes(30)

    /**
     * True iff sharing is on, not paused, and the last reading is older than [STALE_AFTER] at [now].
     * A paused or non-sharing member is never "stale".
     */
    fun isStale(recordedAt: Instant, now: Instant, sharing: Boolean, paused: Boolean): Boolean =
        sharing && !paused && Duration.between(recordedAt, now) > STALE_AFTER
}
