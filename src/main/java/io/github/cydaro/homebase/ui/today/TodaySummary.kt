package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.places.Place
import java.time.Duration
import java.time.Instant

/**
 * Whole-family "Today" summary built from a [Family] and its members' [MemberLocation]s.
 *
 * WYSIWYS: the stats and the radar are computed only from the members who
 * PASSED the render gate —
 *   `location != null && location.sharing && !location.paused && !member.sharingPaused`
 * A member who paused is simply absent from everything here.
 */
data class TodaySummary(
    /** Members on a phone who are actually sharing (the WYSIWYS pool). */
    val sharing: Int,
    /** All phone-carrying members, sharing or not. */
    val withPhones: Int,
    /** The member farthest from the reference point. null when no distance can be measured. */
    val farthest: Farthest?,
    /** Lowest battery % among sharing members with a known reading. */
    val lowestBattery: Int?,
    /** Largest "minutes since update" among sharing members. */
    val oldestUpdateMinutes: Long?,
    /** Radar dots for the measured members, bucketed by distance from the reference point. */
    val orbit: List<OrbitSpot>,
    /** Display name of the lowest-battery member. */
    val lowestBy: String? = null,
    /** Display name of the stalest-update member. */
    val oldestBy: String? = null,
    /**
     * Distances are measured from the HOME place rather than my own marker.
     * True when a home was given.
     */
    val fromHome: Boolean = false,
    /**
     * Everyone renderable is within the saved home's radius.
     */
    val everyoneHome: Boolean = false,
    /** Every measured member's distance from the reference point, in km. */
    val kmByMember: Map<Long, Double> = emptyMap(),
) {

    /** Distance in km for one member, or null when it has no entry. */
    fun kmFor(memberId: Long): Double? = kmByMember[memberId]

    companion object {
        const val NEARBY_M = 5_000.0 // "nearby" distance from the radar's origin
        const val WITH_YOU_M = 200.0 // <=200m ⇒ "with you"

        fun of(family: Family, locations: Map<Long, MemberLocation>, now: Instant, home: Place? = null): TodaySummary {
            // Only `Account` members count; other kinds never reach the stats or `withPhones`.
            val accounts = family.members.filter { it.kind == MemberKind.Account }

            // The WYSIWYS filter. Only these members exist below.
            val members = accounts
                .mapNotNull { m ->
                    val l = locations[m.id] ?: return@mapNotNull null
                    if (!l.sharing || l.paused || m.sharingPaused) null else m to l
                }
            val me = members.firstOrNull { it.first.isMe }?.second

            // Distances measure from HOME when there is one, otherwise from my own pin.
            val useHome = home != null
            val reference: Pair<Double, Double>? = when {
                home != null -> home.lat to home.lng
                me != null -> me.lat to me.lng
                else -> null
            }
            // Who the distances are measured over: with a home every rendered
            // member, without one everyone but me.
            val origin = members.filter { home != null || !it.first.isMe }

            // One distance per rendered member, measured from the reference.
            val withKm = reference?.let { (lat, lng) ->
                origin.map { (m, l) ->
                    Triple(m, l, Geo.distanceMeters(lat, lng, l.lat, l.lng))
                }
            } ?: emptyList()
            // Bearing per rendered member, same reference.
            val withBearing = reference?.let { (lat, lng) ->
                origin.associate { (m, l) ->
                    m.id to Geo.bearingDegrees(lat, lng, l.lat, l.lng)
                }
            } ?: emptyMap()

            val sharing = members.size
            // Counts phone members whether or not they have a location or are sharing.
            val withPhones = accounts.size

            val farthest = withKm.maxByOrNull { it.third }?.let { (m, _, d) ->
                Farthest(m.id, m.displayName, d / 1000.0, m.isMe)
            }
            val lowestBattery = members.mapNotNull { it.second.battery }.minOrNull()
            val oldestUpdate = members.maxOfOrNull {
                // `Instant.parse` throws on a non-ISO-8601 `recordedAt`, which fails the whole
                // summary.
                val mins = Duration.between(Instant.parse(it.second.recordedAt), now).toMinutes()
                // A `recordedAt` later than `now` would give negative minutes; it is clamped to 0.
                maxOf(mins, 0L)
            }

            val lowestBy = members
                .filter { it.second.battery != null }
                .minByOrNull { it.second.battery!! }
                ?.first?.displayName
            // The earliest `recordedAt` has the largest minutes value, so this names the member
            // behind `oldestUpdateMinutes`.
            val oldestBy = members
                .minByOrNull { Instant.parse(it.second.recordedAt) }
                ?.first?.displayName

            // Bucket by metres from the reference: 0 = with you, 1 = nearby, 2 = far.
            val orb = withKm.map { (m, _, d) ->
                val bucket = when {
                    // For example, 150 m and 200 m go to bucket 0, 3 km to 1, and 5.001 km to 2.
                    d <= WITH_YOU_M -> 0
                    d <= NEARBY_M -> 1
                    else -> 2
                }
                // Both maps come from `origin` under the same `reference`, so every member in
                // `withKm` has a bearing and `getValue` never throws.
                OrbitSpot(m.id, bucket, withBearing.getValue(m.id).toFloat())
            }

            // WYSIWYS: derive the km-map from `withKm` by memberId so a member
            // who paused / is absent from the gate has NO entry here.
            val kmMap = withKm.associate { it.first.id to it.third / 1000.0 }

            // Only when we HAVE members, every one of them was measured, and
            // they're ALL within the home radius.
            val everyoneHome = home != null && members.isNotEmpty() &&
                withKm.size == members.size &&
                withKm.all { it.third <= home.radiusM }

            return TodaySummary(
                sharing = sharing,
                withPhones = withPhones,
                farthest = farthest,
                lowestBattery = lowestBattery,
                oldestUpdateMinutes = oldestUpdate,
                orbit = orb,
                lowestBy = lowestBy,
                oldestBy = oldestBy,
                fromHome = useHome,
                everyoneHome = everyoneHome,
                kmByMember = kmMap,
            )
        }
    }
}
