/*
 * Animates the map camera to the one watched location, keeping its zoom.
 */
package io.github.cydaro.homebase.ui.map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

/** Slides the camera to the single watched location. */
internal class WatchedCameraAnimator(
    private val camera: CameraPositionState,
    private val watched: List<LatLng>,
) {
    /**
     * single() throws unless the list holds exactly one point, so callers need that size first.
     */
    suspend fun run() = camera.animate(CameraUpdateFactory.newLatLng(watched.single()))
}
