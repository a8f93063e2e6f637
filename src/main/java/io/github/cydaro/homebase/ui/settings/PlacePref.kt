package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.places.AlertPref
import io.github.cydaro.homebase.data.places.Place

/** A place paired with its alert preference, ready to render. */
data class PlacePref(val place: Place, val pref: AlertPref, val sameAsAll: Boolean)
