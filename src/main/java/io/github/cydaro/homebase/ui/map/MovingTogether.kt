package io.github.cydaro.homebase.ui.map

import io.github.cydaro.homebase.data.location.Geo
import java.time.Duration
import java.time.Instant
import kotlin.math.roundToInt

/**
 * Clusters on-map members into shared groups: members moving together at a similar pace, and
 * members stopped at the same place (or, without a place, close to each other).
 */
object MovingTogether {
    /** Minimum speed in m/s (~5.4 km/h) that counts as moving. */
    private const val MOVING_MPS = 1.5f
    /** Maximum distance between two movers to count as together. */
    private const val NEAR_M = 150.0
    /** similar speed: the faster member's speed within ~1.6x the slower. */
    private const val SPEED_RATIO = 1.6f
    /**
     * Fixes older than two minutes never count as moving, however fast they were.
     */
    private val FRESH: Duration = Duration.ofMinutes(2)
    /** Two stopped members without a place are "together" within this many metres. */
    private const val STOPPED_NEAR_M = 50.0

    data class Group(val rows: List<MemberMapRow>, val lat: Double, val lng: Double, val kmh: Int, val where: Where? = null) {
        /** Members carried by this group — used to exclude them from the stopped groups, so a mover is
         * never counted twice. */
        val memberIds: Set<Long> get() = rows.map { it.member.id }.toSet()
        /** Stable identity built from the sorted member ids. */
        val key: String get() = rows.map { it.member.id }.sorted().joinToString("-")
    }

    /** Moving members only, with a fresh fix. Threshold-clustering (any pair within NEAR_M at a
     * similar speed), so a chain of movers is one group and nobody is double-counted. */
    fun groups(rows: List<MemberMapRow>, now: Instant): List<Group> {
        val moving = rows.filter {
            val loc = it.location
            // A missing speed counts as 0, below MOVING_MPS, so every kept member has a non-null
            // speed.
            loc != null && it.onMap && (loc.speed ?: 0f) >= MOVING_MPS &&
                Duration.between(Instant.parse(loc.recordedAt), now) <= FRESH
        }
        val parent = IntArray(moving.size) { it }
        // Union-find without path compression; a union points one root at the other.
        fun find(i: Int): Int { var x = i; while (parent[x] != x) x = parent[x]; return x }
        for (i in moving.indices) for (j in i + 1 until moving.size) {
            val a = moving[i].location!!; val b = moving[j].location!!
            val sa = a.speed!!; val sb = b.speed!!
            // At 2.0 m/s, a partner at 3.2 m/s qualifies (2.0 × 1.6 = 3.2), but one at 3.3 m/s
            // does not.
            if (Geo.distanceMeters(a.lat, a.lng, b.lat, b.lng) <= NEAR_M &&
                maxOf(sa, sb) <= minOf(sa, sb) * SPEED_RATIO) parent[find(i)] = find(j)
        }
        // Joins chain, so A–B and B–C form one group even if A and C are 300 m apart. Groups of
        // one are dropped.
        return moving.indices.groupBy { find(it) }.values
            .filter { it.size >= 2 }
            .map { idx ->
                val group = idx.map { moving[it] }
                val locs = group.map { it.location!! }
                // Speeds of 2.0 and 3.0 m/s average 2.5 m/s, so the group shows 9 km/h.
                Group(group, locs.map { it.lat }.average(), locs.map { it.lng }.average(),
                    (locs.map { it.speed!! }.average() * 3.6).roundToInt())
            }
    }

    /**
     * Every group, moving-together first, then stopped-together. A member already carried by a
     * moving group is left out of [atPlace], so nobody shows in both.
     */
    fun all(rows: List<MemberMapRow>, now: Instant): List<Group> {
        val moving = groups(rows, now)
        val taken = moving.flatMap { it.memberIds }.toSet()
        // This filter runs first, so a mover never joins a stopped group as well.
        return moving + atPlace(rows.filter { it.member.id !in taken }, now)
    }

    /**
     * Stopped members grouped together when they share the same place, or, when neither has a place,
     * when they are within STOPPED_NEAR_M of each other. Movers and drivers are excluded.
     */
    fun atPlace(rows: List<MemberMapRow>, now: Instant): List<Group> {
        val eligible = rows.filter {
            val w = Where.of(it.location, now)
            it.onMap && w !is Where.Driving && w != Where.Moving
        }
        val parent = IntArray(eligible.size) { it }
        fun find(i: Int): Int { var x = i; while (parent[x] != x) x = parent[x]; return x }
        for (i in eligible.indices) for (j in i + 1 until eligible.size) {
            val a = eligible[i].location!!; val b = eligible[j].location!!
            val pa = a.place; val pb = b.place
            // A member with a place never joins one without, so each group either shares one place
            // id or has none.
            val same = if (pa == null && pb == null)
                Geo.distanceMeters(a.lat, a.lng, b.lat, b.lng) <= STOPPED_NEAR_M   // bare proximity
            else pa != null && pb != null && pa.id == pb.id                        // clean same-place
            if (same) parent[find(i)] = find(j)
        }
        return eligible.indices.groupBy { find(it) }.values
            .filter { it.size >= 2 }
            .map { idx ->
                val g = idx.map { eligible[it] }
                val locs = g.map { it.location!! }
                // By that rule, the first member's place stands for the whole group, and every
                // member's place is non-null here.
                val place = locs.first().place
                val where: Where = when {
                    place != null -> Where.At(place.name, locs.maxOf { Instant.parse(it.place!!.since) })
                    // No place: the first known `near`, with the latest nearSince as "since".
                    else -> locs.firstNotNullOfOrNull { it.near }
                        ?.let { Where.Near(it, locs.mapNotNull { l -> l.nearSince?.let(Instant::parse) }.maxOrNull(), null) }
                        ?: Where.Unknown
                }
                // Stopped groups always report 0 km/h.
                Group(g, locs.map { it.lat }.average(), locs.map { it.lng }.average(), 0, where)
            }
    }
}
