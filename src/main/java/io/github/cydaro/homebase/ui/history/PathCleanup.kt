package io.github.cydaro.homebase.ui.history

import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.places.HistoryPointDto
import java.time.Duration
import java.time.Instant
import kotlin.math.min

/**
 * Display-time cleanup of the day's points:
 * - DROP transient spikes (A→B far, B→C far, but A→C close: remove B) by
 *   looking one point ahead.
 * - SPLIT gaps: a time gap over [GAP_MS] combined with a jump over
 *   [GAP_JUMP_M] splits the drawn polyline; points far apart in time but
 *   close together stay connected.
 */
internal object PathCleanup {
    private const val SPIKE_M = 150.0
    // A split needs both a time gap over GAP_MS and a jump over GAP_JUMP_M.
    private const val GAP_JUMP_M = 500.0
    private const val GAP_MS = 3 * 60_000L

    fun clean(points: List<HistoryPointDto>): List<HistoryPointDto> {
        // With fewer than three points there is no interior point to test.
        if (points.size < 3) return points
        val out = mutableListOf(points.first())
        // The first and last points are always kept; only interior points can be dropped.
        for (i in 1 until points.lastIndex) {
            // Compared with the last kept point, so after a drop the spike's predecessor is still
            // the reference.
            val prev = out.last()
            val cur = points[i]
            val next = points[i + 1]
            val dPrevCur = Geo.distanceMeters(prev.lat, prev.lng, cur.lat, cur.lng)
            val dCurNext = Geo.distanceMeters(cur.lat, cur.lng, next.lat, next.lng)
            val dPrevNext = Geo.distanceMeters(prev.lat, prev.lng, next.lat, next.lng)
            // For example, 400 m out and 380 m back with prev→next 100 m is a spike, since 100 <
            // 190.
            val isSpike = dPrevCur > SPIKE_M && dCurNext > SPIKE_M &&
                dPrevNext < min(dPrevCur, dCurNext) * 0.5
            if (!isSpike) out.add(cur)
        }
        out.add(points.last())
        return out
    }

    /**
     * Split into drawable runs wherever a real gap occurred (time gap AND moved
     * far).
     */
    fun segments(points: List<HistoryPointDto>): List<List<HistoryPointDto>> {
        if (points.isEmpty()) return emptyList()
        val segs = mutableListOf(mutableListOf(points.first()))
        points.zipWithNext { a, b ->
            val gap = runCatching {
                // A malformed timestamp counts as no gap rather than throwing.
                Duration.between(
                    Instant.parse(a.recordedAt),
                    Instant.parse(b.recordedAt),
                ).toMillis()
            }.getOrDefault(0L)
            // Out-of-order timestamps give a negative gap, so they never split.
            if (gap > GAP_MS &&
                Geo.distanceMeters(a.lat, a.lng, b.lat, b.lng) > GAP_JUMP_M
            ) {
                // b opens the new run, so a run can hold a single point.
                segs.add(mutableListOf(b)) // split: don't draw across
            } else {
                segs.last().add(b)
            }
        }
        return segs
    }
}
