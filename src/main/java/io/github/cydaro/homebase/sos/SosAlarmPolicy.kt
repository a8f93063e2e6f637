package io.github.cydaro.homebase.sos

import android.media.AudioAttributes

import java.time.Duration
import java.time.Instant

/**
 * The rules for an SOS alarm, as plain functions.
 *
 * An alarm rings unless it was acknowledged or ended, and it is bounded by [MAX_RING].
 */
object SosAlarmPolicy {
    /**
     * The service also uses this as its give-up delay.
     */
    val MAX_RING: Duration = Duration.ofMinutes(10)

    /**
     * Whether the alarm should ring at [now]: not acknowledged, not ended, and no more than
     * [MAX_RING] after [startedAt].
     */
    fun shouldRing(startedAt: Instant, now: Instant, acknowledged: Boolean, ended: Boolean): Boolean {
        if (acknowledged || ended) return false // already handled — do not wake the house again
        // Inclusive: exactly 10 minutes still rings. A [now] before [startedAt] gives a negative
        // duration, so it rings.
        return Duration.between(startedAt, now) <= MAX_RING
    }

    /** Alarm usage with sonification content, for both the player and the vibration. */
    fun audio(): AudioAttributes =
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
}
