package io.github.cydaro.homebase.ui.map

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.location.MemberLocation

/** One family member's place on the map, plus why they are — or aren't — on it. */
data class MemberMapRow(
    val member: Member,
    val location: MemberLocation?,
    val status: MemberStatus,
) {
    /**
     * A member marked Sharing but with no known location still stays off the map.
     */
    val onMap: Boolean
        get() = status == MemberStatus.Sharing && location != null
}
