package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.runtime.Composable

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.places.SpotPinMarker

internal object ComposableSingletonsEventPinKt {

  internal val planPinMarker: @Composable () -> Unit

  internal val planPinMarkerSecond: @Composable () -> Unit

  init {
    planPinMarker = {
      SpotPinMarker(R.drawable.ic_tab_plan)
    }

    // Draws the same plan-tab marker as planPinMarker, but it is a separate instance.
    planPinMarkerSecond = {
      SpotPinMarker(R.drawable.ic_tab_plan)
    }
  }
}
