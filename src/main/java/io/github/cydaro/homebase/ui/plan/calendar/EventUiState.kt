package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.plan.Occurrence

/**
 * Everything the event detail screen reads. Every field defaults to empty: no
 * [occurrence], no members or places, no [me], no error and no flags set.
 */
data class EventUiState(
  val occurrence: Occurrence? = null,
  val members: List<Member> = emptyList(),
  val places: List<Place> = emptyList(),
  val me: Member? = null,
  val gone: Boolean = false,
  val error: String? = null,
  val missing: Boolean = false,
)
