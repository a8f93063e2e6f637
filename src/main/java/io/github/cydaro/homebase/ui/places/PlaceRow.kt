package io.github.cydaro.homebase.ui.places

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.places.Place

/** A place together with the members currently inside it. */
data class PlaceRow(
    val place: Place,
    val here: List<Member>,
)
