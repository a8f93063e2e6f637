package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.runtime.Composable

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.places.SpotPinMarker

internal object ComposableSingletonsEventPinKt {

  private val planPinMarker: @Composable () -> Unit
  internal val `lambda$842130278`: @Composable () -> Unit
    get() = planPinMarker

  private val planPinMarkerSecond: @Composable () -> Unit
  internal val `lambda$1310213538`: @Composable () -> Unit
    get() = planPinMarkerSecond

  init {
    planPinMarker = {
      SpotPinMarker(R.drawable.ic_tab_plan)
    }

    // Draws the same plan-tab marker as planPinMarker, but it is a separate instance with its own
    // getter.
    planPinMarkerSecond = {
      SpotPinMarker(R.drawable.ic_tab_plan)
    }
  }
}
