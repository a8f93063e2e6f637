package io.github.cydaro.homebase.ui.map

import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.location.PlaceNow
import java.time.Duration
import java.time.Instant
import kotlin.math.roundToInt

/**
 * A member's status as a clean UI token. This type only decides WHICH token.
 * Order matters — the first matching state wins:
 *
 * 1. No location → [Unknown].
 * 2. Live movement, only while the location is fresh → [Driving] (≥ ~25 km/h) or [Moving]
 *    (pedestrian). [MOVING_FRESH] keeps a stale last-moving reading from claiming motion.
 * 3. A defined place ([PlaceNow]) → [At].
 * 4. An identified nearby geocode → [Near]: the street, with its entry time while the fix is
 *    within [NEAR_FRESH], else with the time of the last fix.
 * 5. Otherwise [Unknown] — we won't invent content we don't have.
 */
sealed interface Where {
    /** Driving at a speed ≥ ~25 km/h; [kmh] is the rounded speed. */
    data class Driving(val kmh: Int) : Where

    /** Moving on foot (≥ ~1.5 m/s). */
    data object Moving : Where

    /** At a defined place. */
    data class At(val place: String, val since: Instant) : Where

    /** An identified spot nearby. Live within the freshness window; "last seen" past it. */
    data class Near(val street: String, val since: Instant?, val seenAt: Instant?) : Where

    /** No recent signal, or nothing identified to claim. */
    data object Unknown : Where

    companion object {
        private const val DRIVING_MPS = 7f
        private const val MOVING_MPS = 1.5f

        /**
         * How long "moving" claims the header. Kept shorter than [NEAR_FRESH] so a stale
         * "Driving" doesn't claim motion long after the member stopped.
         */
        private val MOVING_FRESH: Duration = Duration.ofMinutes(2)

        /**
         * How fresh a nearby-geocode fix must be to count as live presence. Older → "Last seen".
         */
        private val NEAR_FRESH: Duration = Duration.ofMinutes(20)

        fun of(location: MemberLocation?, now: Instant): Where {
            if (location == null) return Unknown
            // Instant.parse expects ISO-8601 and throws on anything else.
            val recordedAt = Instant.parse(location.recordedAt)
            // A fix stamped after now gives a negative age, which passes both freshness checks.
            val fresh = Duration.between(recordedAt, now)

            val speed = location.speed
            // Speeds under MOVING_MPS, or a fix older than MOVING_FRESH, fall through to the place
            // and nearby checks.
            if (speed != null && fresh <= MOVING_FRESH) {
                // Speed is in m/s; 3.6 converts to km/h, so the 7 m/s threshold shows as 7 × 3.6 =
                // 25.2, rounded to 25.
                if (speed >= DRIVING_MPS) return Driving((speed * 3.6f).roundToInt())
                if (speed >= MOVING_MPS) return Moving
            }

            // A place is reported whatever the fix age.
            location.place?.let { return At(it.name, Instant.parse(it.since)) }
            location.near?.let {
                return if (fresh <= NEAR_FRESH) {
                    Near(it, location.nearSince?.let(Instant::parse), null)
                } else {
                    // Past NEAR_FRESH, the entry time is dropped and the last fix time shown
                    // instead.
                    Near(it, null, recordedAt)
                }
            }
            return Unknown
        }
    }
}
