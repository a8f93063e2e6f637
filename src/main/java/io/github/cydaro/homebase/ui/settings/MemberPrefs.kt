/*
 * Pairs a member with an overall alert preference and per-place preferences.
 */
package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.places.AlertPref

data class MemberPrefs(
    val member: Member,
    val all: AlertPref,
    val perPlace: List<PlacePref>,
)
