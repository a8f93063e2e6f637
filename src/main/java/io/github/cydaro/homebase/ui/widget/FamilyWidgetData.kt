/*
 * Maps account members and their latest locations to widget rows. The place wording comes from
 * Where.of, which the map also uses.
 */
package io.github.cydaro.homebase.ui.widget

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.ui.map.Where
import java.time.Instant

/**
 * Builds the widget's rows from the family's members and their latest locations, using the same
 * place words as the map.
 */
object FamilyWidgetData {

    /**
     * Keeps only Account members, in their given order. A member with no entry in locations gets
     * the Off line.
     */
    fun rows(
        members: List<Member>,
        locations: Map<Long, MemberLocation>,
        now: Instant,
    ): List<FamilyRow> =
        members.filter { it.kind == MemberKind.Account }.map { member ->
            val location = locations[member.id]
            // Only the first word of the name is kept, so "Ana Maria" becomes "Ana". A name
            // starting with a space gives an empty name and an empty letter.
            val name = member.displayName.substringBefore(' ')
            FamilyRow(
                memberId = member.id,
                name = name,
                letter = name.take(1).uppercase(),
                colour = member.colour,
                line = line(location, now),
            )
        }

    /**
     * The checks run in order. A member with no location, or one who is not sharing, shows Off,
     * even if paused. Paused wins over any place.
     */
    private fun line(location: MemberLocation?, now: Instant): FamilyLine {
        if (location == null || !location.sharing) return FamilyLine.Off
        if (location.paused) return FamilyLine.Paused
        // Because this when is an expression, every Where case must be mapped here, or the code
        // won't compile.
        return when (val where = Where.of(location, now)) {
            is Where.At -> FamilyLine.At(where.place)
            is Where.Near -> FamilyLine.Near(where.street)
            is Where.Driving -> FamilyLine.Driving(where.kmh)
            Where.Moving -> FamilyLine.Moving
            Where.Unknown -> FamilyLine.Unknown
        }
    }

    /** How many rows are neither off nor paused. */
    fun sharing(rows: List<FamilyRow>): Int = rows.count { it.line != FamilyLine.Off && it.line != FamilyLine.Paused }
}
