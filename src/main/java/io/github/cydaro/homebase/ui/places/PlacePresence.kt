/*
 * Filters members to those whose last known location lies within a place's radius while their
 * location sharing is active.
 */
package io.github.cydaro.homebase.ui.places

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.places.Place

/** Who is currently inside a place — geofence presence. */
object PlacePresence {

    fun membersAt(
        place: Place,
        members: List<Member>,
        locations: Map<Long, MemberLocation>,
    ): List<Member> = members.filter { m ->
        val loc = locations[m.id] ?: return@filter false
        // A distance exactly equal to radiusM still counts as inside, and any one pause flag
        // excludes the member.
        loc.sharing && !loc.paused && !m.sharingPaused &&
            Geo.distanceMeters(loc.lat, loc.lng, place.lat, place.lng) <= place.radiusM
    }
}
