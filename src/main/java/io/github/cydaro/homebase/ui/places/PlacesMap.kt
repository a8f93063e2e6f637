/*
 * Draws places on a Google map. PlaceCircles draws one radius circle and one centred name label
 * for each place. PlacesMapStrip shows these in a styled map preview that the user cannot move or
 * zoom. The strip opens at a fixed camera position. Each time the place list changes, it moves the
 * camera to cover every place, and an empty list leaves the camera where it is.
 */
package io.github.cydaro.homebase.ui.places

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.ui.theme.MapInk
import io.github.cydaro.homebase.ui.theme.MapPaper

private val Fill = Color(0x47A3E635)
private val Edge = Color(0xFF8CCC24)

/** Geofence circles with a name label for each place. */
@Composable
fun PlaceCircles(places: List<Place>) {
    for (p in places) {
        val c = LatLng(p.lat, p.lng)
        Circle(
            center = c, radius = p.radiusM.toDouble(),
            fillColor = Fill, strokeColor = Edge, strokeWidth = 4f,
        )
        // MarkerComposable redraws its content only when the keys change, so both id and name are
        // passed. The centre anchor places the label over the circle's middle.
        MarkerComposable(
            keys = arrayOf(p.id, p.name),
            state = rememberUpdatedMarkerState(position = c),
            anchor = Offset(0.5f, 0.5f),
        ) {
            // The outer 3.dp padding lies outside the shadow, which leaves the shadow room inside
            // the marker's drawn area. The inner padding spaces the text from the rounded
            // background.
            Text(
                text = p.name,
                modifier = Modifier
                    .padding(3.dp)
                    .shadow(3.dp, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .background(MapPaper)
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                color = MapInk,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}

/** Small embedded map preview of the family's places. Fits the camera to the places on load. */
@Composable
fun PlacesMapStrip(places: List<Place>) {
    val context = LocalContext.current
    // This is only the starting view. It shows until the effect below moves the camera, and it
    // stays when places is empty.
    val camera = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(LatLng(3.139, 101.6869), 11f)
    }
    // Keyed on places, so the camera refits each time a different list is passed. move jumps to
    // the new view without animation.
    LaunchedEffect(places) {
        if (places.isEmpty()) return@LaunchedEffect
        val bounds = LatLngBounds.builder().apply {
            for (p in places) include(LatLng(p.lat, p.lng))
        }.build()
        // The span is the diagonal from the southwest to the northeast corner. For example, a
        // single place gives 0 m, so it takes the zoom-14 branch instead of fitting a zero-size
        // box.
        val span = Geo.distanceMeters(
            bounds.southwest.latitude, bounds.southwest.longitude,
            bounds.northeast.latitude, bounds.northeast.longitude,
        )
        if (span < 1_500.0) {
            // Places lie close together — zoom on the center instead of fitting the bounds.
            camera.move(CameraUpdateFactory.newLatLngZoom(bounds.center, 14f))
        } else {
            // 80 is the padding in pixels kept around the bounds.
            camera.move(CameraUpdateFactory.newLatLngBounds(bounds, 80))
        }
    }
    // Every gesture and control is turned off, so the camera changes only through the effect
    // above.
    GoogleMap(
        cameraPositionState = camera,
        properties = MapProperties(
            mapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style),
        ),
        uiSettings = MapUiSettings(
            zoomControlsEnabled = false,
            zoomGesturesEnabled = false,
            scrollGesturesEnabled = false,
            rotationGesturesEnabled = false,
            tiltGesturesEnabled = false,
            mapToolbarEnabled = false,
            compassEnabled = false,
        ),
    ) {
        PlaceCircles(places)
    }
}
