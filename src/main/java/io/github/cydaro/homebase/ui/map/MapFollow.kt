package io.github.cydaro.homebase.ui.map

/**
 * Follow-me state for the map. `auto` = the camera tracks the user's location; panning or zooming
 * by hand drops it to off (stops the snap-back) until re-centred. Pure.
 */
data class MapFollow(val auto: Boolean = true) {
    /** Called when the camera starts moving. A gesture drops tracking; any other move keeps it. */
    fun onCameraMoveStarted(byGesture: Boolean): MapFollow = if (byGesture) copy(auto = false) else this

    /** Re-centre tapped: resume tracking. */
    fun recenter(): MapFollow = copy(auto = true)
}
