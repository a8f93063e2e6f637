package io.github.cydaro.homebase.ui.history

import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.places.HistoryPointDto
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Locale
import kotlin.math.min

/** Point-to-point detection over a session's trace; see [find]. */
object Drives {

    /** Fixes within this of a stay's first fix belong to the stay; also the most a zero-time
     * step may add to a drive's distance. */
    const val STAY_RADIUS_M = 150.0

    /** A drive must get at least this far from its first fix. */
    const val MIN_REACH_M = 500.0

    /** Fixes within this of a stop's centroid still count as still there. */
    const val STAY_EDGE_M = 50.0

    /** How long the device must rest in one spot before that rest becomes an endpoint. */
    const val STAY_MIN_SECONDS = 180L

    /** A top speed below this isn't driving. */
    const val MIN_DRIVE_KMH = 24.0

    /** Shorter than this is a wander around a carpark. */
    const val MIN_DRIVE_M = 800.0

    /** An inter-fix speed above this is GPS noise; such a step is left out of the distance,
     * the top speed and the fast streak. */
    const val MAX_PLAUSIBLE_KMH = 250.0

    /** Held speed that marks a drive as fast. */
    const val FAST_KMH = 110.0

    /** Consecutive segments and seconds at [FAST_KMH] or more needed for a fast drive; any
     * slower or implausible segment breaks the streak. */
    const val FAST_MIN_SEGMENTS = 2
    const val FAST_MIN_SECONDS = 30L

    /**
     * Points whose recordedAt won't parse are dropped. Each cleaned segment is split separately,
     * so a drive never crosses a segment break.
     */
    fun find(points: List<HistoryPointDto>): List<Drive> {
        val timed = points
            .mapNotNull { p -> parse(p.recordedAt)?.let { p to it } }
            .sortedBy { it.second }
        val cleaned = PathCleanup.clean(timed.map { it.first })
        return PathCleanup.segments(cleaned).flatMap { seg ->
            val fixes = seg.map { Fix(it, parse(it.recordedAt)!!) }
            moves(fixes).mapNotNull { (i, j) -> driveOf(fixes.subList(i, j + 1)) }
        }
    }

    /**
     * Greedy scan: fixes within STAY_RADIUS_M of the anchor for STAY_MIN_SECONDS form a stay.
     * Moves are the gaps between stays.
     */
    private fun moves(fixes: List<Fix>): List<Pair<Int, Int>> {
        val stays = mutableListOf<IntRange>()
        var anchor = 0
        while (anchor < fixes.size) {
            var j = anchor
            while (j + 1 < fixes.size && distance(fixes[anchor], fixes[j + 1]) <= STAY_RADIUS_M) j++
            if (Duration.between(fixes[anchor].at, fixes[j].at).seconds >= STAY_MIN_SECONDS) {
                stays += trim(fixes, anchor, j)
                // With the anchor++ below, scanning resumes after the stay, so stays never
                // overlap.
                anchor = j
            }
            anchor++
        }
        // Always an even count: stays 3..7 and 12..15 over 20 fixes give moves 0–3, 7–12, 15–19. A
        // stay at index 0 yields 0–0, which the filter drops.
        val bounds = buildList {
            add(0)
            stays.forEach { add(it.first); add(it.last) }
            add(fixes.lastIndex)
        }
        return bounds.chunked(2).map { (a, b) -> a to b }.filter { it.second > it.first }
    }

    private fun trim(fixes: List<Fix>, i: Int, j: Int): IntRange {
        val n = (j - i + 1).toDouble()
        val cLat = (i..j).sumOf { fixes[it].point.lat } / n
        val cLng = (i..j).sumOf { fixes[it].point.lng } / n
        fun near(k: Int) = Geo.distanceMeters(cLat, cLng, fixes[k].point.lat, fixes[k].point.lng) <= STAY_EDGE_M
        // Keeps only fixes within STAY_EDGE_M of the mean position, so arrival and departure drift
        // go to the moves. Falls back to the whole run if no fix is that close.
        val start = (i..j).firstOrNull(::near) ?: return i..j
        return start..(j downTo i).first(::near)
    }

    private fun driveOf(fixes: List<Fix>): Drive? {
        data class Step(val speedKmh: Double, val seconds: Long)

        val steps = (1 until fixes.size).map { k ->
            val a = fixes[k - 1]
            val b = fixes[k]
            val d = distance(a, b)
            val dt = Duration.between(a.at, b.at).toMillis() / 1000.0
            /**
             * Metres per second times 3.6 gives km/h: 100 m in 4 s is 90 km/h. Zero or negative dt
             * gives no speed.
             */
            val speed = if (dt > 0) d / dt * 3.6 else null
            if (speed != null && speed <= MAX_PLAUSIBLE_KMH) {
                d to Step(speed, Duration.between(a.at, b.at).seconds)
            } else {
                // Only a zero-time step within the stay radius still adds to the distance.
                (if (speed == null && d <= STAY_RADIUS_M) d else null) to null
            }
        }
        val distance = steps.sumOf { it.first ?: 0.0 }
        // The farthest point from the start, so a loop back to the start still counts if it went
        // out far enough.
        val reach = fixes.maxOf { distance(fixes.first(), it) }
        // Best speed held over two consecutive steps, so one spiky step can't set it. 40, 95, 60
        // gives 60. A step with no speed zeroes both pairs it belongs to.
        val topSpeed = if (steps.size == 1) {
            steps.single().second?.speedKmh ?: 0.0
        } else {
            steps.zipWithNext { x, y ->
                if (x.second != null && y.second != null) min(x.second!!.speedKmh, y.second!!.speedKmh) else 0.0
            }.maxOrNull() ?: 0.0
        }
        if (distance < MIN_DRIVE_M || reach < MIN_REACH_M || topSpeed < MIN_DRIVE_KMH) return null

        var streakSteps = 0
        var streakSeconds = 0L
        // The streak resets on any slow or untimed step. Two 20 s steps at 120 km/h make a fast
        // drive.
        val fast = steps.any { step ->
            val st = if (step.second != null && step.second!!.speedKmh >= FAST_KMH) step.second else null
            if (st != null) { streakSteps += 1; streakSeconds += st.seconds } else { streakSteps = 0; streakSeconds = 0 }
            streakSteps >= FAST_MIN_SEGMENTS && streakSeconds >= FAST_MIN_SECONDS
        }

        return Drive(
            start = fixes.first().at,
            end = fixes.last().at,
            distanceM = distance,
            topSpeedKmh = topSpeed,
            fast = fast,
            path = fixes.map { it.point },
        )
    }

    private fun distance(a: Fix, b: Fix): Double =
        Geo.distanceMeters(a.point.lat, a.point.lng, b.point.lat, b.point.lng)

    private fun parse(iso: String): Instant? = runCatching { Instant.parse(iso) }.getOrNull()
        ?: runCatching { OffsetDateTime.parse(iso).toInstant() }.getOrNull()

    /** "7:59–8:41 pm" rather than "7:59 pm–8:41 pm" when both fall in the same half of the day. */
    fun timeRange(start: Instant, end: Instant, zone: ZoneId, is24Hour: Boolean, locale: Locale = AppLanguage.locale): String {
        val a = start.atZone(zone).toLocalTime()
        val b = end.atZone(zone).toLocalTime()
        if (!is24Hour && Clock.period(a, locale) == Clock.period(b, locale)) {
            return "${Clock.hoursMinutes12(a)}–${Clock.format(b, is24Hour = false, locale = locale)}"
        }
        return "${Clock.format(a, is24Hour, locale = locale)}–${Clock.format(b, is24Hour, locale = locale)}"
    }

    /** Metres as kilometres with one decimal, without a unit. */
    fun km(metres: Double): String = String.format(Locale.ROOT, "%.1f", metres / 1000.0)

    /** Duration as `(hours, minutes)` with a 1-minute floor, so a drive never reads as "0m". */
    fun hoursMinutes(d: Duration): Pair<Int, Int> {
        // Rounds to the nearest minute: 89 s is 1, 90 s is 2, 0 s is 1.
        val minutes = maxOf(1L, (d.seconds + 30) / 60).toInt()
        return minutes / 60 to minutes % 60
    }

    private class Fix(val point: HistoryPointDto, val at: Instant)
}
