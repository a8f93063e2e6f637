/*
 * Three map screens built on Google Maps Compose share one raw map style, the same marker drawable
 * and the same disabled zoom, compass and toolbar controls. The first screen chooses a point: the
 * camera starts at a fixed default view, jumps once a PinStart arrives, and on confirm reports
 * whatever point sits under the screen centre. The second screen shows a stored point as a marker.
 * PinPreview draws a small lite-mode map, or a flat placeholder when LocalShowMaps is false, and
 * routes every tap to one callback.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.places.SpotPin
import io.github.cydaro.homebase.ui.places.SpotPinMarker
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.mapInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Lets the user place an event on the map: a pin stays fixed at the centre of the screen while
 * the map is dragged underneath. The camera starts on a default city view and jumps to [start]
 * once it is known (closer zoom when the place was found). The pin lifts while the camera moves.
 * Confirming reports the camera target through [onPin].
 */
@Composable
fun EventPinScreen(
    name: String,
    address: String,
    start: PinStart?,
    onPin: (lat: Double, lng: Double) -> Unit,
    onBack: () -> Unit,
) {
    // The context is needed only to load the raw map style resource.
    val ctx = LocalContext.current
    // This start view is used until the effect below receives a non-null start.
    val camera = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(LatLng(3.139, 101.6869), 11f)
    }

    // The effect is keyed on start, so it reruns each time a new PinStart object arrives. A null
    // start returns early and leaves the default view in place. NotFound zooms to 15 and every
    // other How value zooms to 17, jumping there without animation.
    LaunchedEffect(start) {
        val s = start ?: return@LaunchedEffect
        val zoom = if (s.how == PinStart.How.NotFound) 15f else 17f
        camera.move(CameraUpdateFactory.newLatLngZoom(LatLng(s.lat, s.lng), zoom))
    }

    // Reading camera.isMoving makes this recompose whenever dragging starts or stops. The lift
    // animates to 10dp while the map moves and back to 0dp when it settles, and SpotPin takes it
    // as its lift amount.
    val lift by animateDpAsState(
        targetValue = if (camera.isMoving) 10.dp else 0.dp,
        label = "pin-lift",
    )

    // Children are stacked in order, so the pin, the back button and the sheet are drawn over the
    // map.
    Box(Modifier.fillMaxSize().background(night)) {
        GoogleMap(
            modifier = Modifier.fillMaxSize().testTag("pin_map"),
            cameraPositionState = camera,
            properties = MapProperties(
                mapStyleOptions = MapStyleOptions.loadRawResourceStyle(ctx, R.raw.map_style),
            ),
            uiSettings = MapUiSettings(
                zoomControlsEnabled = false,
                compassEnabled = false,
                mapToolbarEnabled = false,
            ),
        )

        // The pin stays fixed at the centre of the screen; the map moves underneath.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // A blank or whitespace-only name falls back to the pin_no_name string, the same rule
            // as the sheet title.
            SpotPin(R.drawable.ic_tab_plan, name.ifBlank { stringResource(R.string.pin_no_name) }, lift)
        }

        // Back button at the top.
        RoundIconButton(R.drawable.ic_back, onClick = onBack, modifier = Modifier.safeDrawingPadding().padding(16.dp).shadow(6.dp, CircleShape), bg = Color.White, tint = mapInk)

        // Bottom sheet: tips + confirmation.
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(night)
                .navigationBarsPadding().padding(horizontal = 18.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The title uses the same blank-name fallback as the pin, so both always show the same
            // text.
            Text(name.ifBlank { stringResource(R.string.pin_no_name) }, color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
            // The address line is left out entirely when the address is blank.
            if (address.isNotBlank()) Text(address, color = textSecondary, fontSize = 13.sp)
            // The hint follows the lookup state: null start gives the finding text, NotFound gives
            // the not-found text, and any other How gives the drag hint.
            val tip = when (start?.how) {
                null -> stringResource(R.string.pin_finding)
                PinStart.How.NotFound -> stringResource(R.string.pin_not_found)
                else -> stringResource(R.string.pin_drag_hint)
            }
            Text(tip, color = textSecondary, fontSize = 13.sp, modifier = Modifier.testTag("pin_hint"))
            // The button stays disabled until start is non-null. On click it reads the camera
            // target at that moment, the map point at the centre of the view, so the result is
            // wherever the user left the map and not start's coordinates.
            PrimaryButton(
                text = stringResource(R.string.pin_here),
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp).testTag("pin_here"),
                enabled = start != null,
                onClick = {
                    val t = camera.position.target
                    onPin(t.latitude, t.longitude)
                },
            )
        }
    }
}

/**
 * Shows a saved location read-only: the map centred on [lat]/[lng] with a marker, plus the name,
 * the address (when present) and a directions button that calls [onDirections].
 */
@Composable
fun EventMapScreen(
    name: String,
    address: String?,
    lat: Double,
    lng: Double,
    onDirections: () -> Unit,
    onBack: () -> Unit,
) {
    // Unlike the pin screen, this view opens directly on the given point at zoom 16.
    val ctx = LocalContext.current
    val position = LatLng(lat, lng)
    val camera = rememberCameraPositionState {
        this.position = CameraPosition.fromLatLngZoom(position, 16f)
    }
    // The marker state is remembered with the first coordinates passed in.
    val markerState = rememberMarkerState(position = position)

    Box(Modifier.fillMaxSize().background(night)) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = camera,
            properties = MapProperties(
                mapStyleOptions = MapStyleOptions.loadRawResourceStyle(ctx, R.raw.map_style),
            ),
            uiSettings = MapUiSettings(
                zoomControlsEnabled = false,
                compassEnabled = false,
                mapToolbarEnabled = false,
            ),
        ) {
            // The anchor is horizontally centred and set at that fraction down the marker image.
            // PinPreview uses the same offset, so the pin tip lands on the position in both views.
            MarkerComposable(state = markerState, title = name, anchor = Offset(0.5f, 0.835443f)) { SpotPinMarker(R.drawable.ic_tab_plan) }
        }

        // safeDrawingPadding keeps the button clear of system bars and cutouts before the 16dp
        // margin is added.
        RoundIconButton(R.drawable.ic_back, onClick = onBack, modifier = Modifier.safeDrawingPadding().padding(16.dp).shadow(6.dp, CircleShape), bg = Color.White, tint = mapInk)

        // Clip and background come before navigationBarsPadding, so the dark sheet extends under
        // the navigation bar while its content stays above it.
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(night)
                .navigationBarsPadding().padding(horizontal = 18.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(name, color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
            // isNullOrBlank covers both null and blank, and it smart-casts address to a non-null
            // String for Text.
            if (!address.isNullOrBlank()) Text(address, color = textSecondary, fontSize = 13.sp)
            PrimaryButton(
                text = stringResource(R.string.pin_directions),
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp).testTag("pin_directions"),
                onClick = onDirections,
            )
        }
    }
}

/** When `false`, [PinPreview] shows a flat placeholder instead of creating a GoogleMap. Defaults to `true`. */
val LocalShowMaps: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }

/**
 * Small map preview in lite mode with a marker at [lat]/[lng]; gestures are off and tapping the
 * map or the marker calls [onClick].
 */
@Composable
fun PinPreview(lat: Double, lng: Double, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Without maps (see LocalShowMaps) a plain clickable placeholder stands in for the map.
    if (!LocalShowMaps.current) {
        // The placeholder keeps the caller's size and rounded shape, so layouts match whether or
        // not maps are shown.
        Box(
            modifier.clip(RoundedCornerShape(12.dp)).background(cardDark).clickableTag(onClick),
        )
        // Returning here means no map, camera or marker state is created in this mode.
        return
    }
    val ctx = LocalContext.current
    // The LatLng is rebuilt only when lat or lng changes.
    val position = remember(lat, lng) { LatLng(lat, lng) }
    // With lat 1.5 and lng 2.25 the key is "1.5,2.25". A new coordinate pair gives a new key, so
    // the camera and marker state below start fresh instead of keeping the old point.
    val key = "$lat,$lng"
    val camera = rememberCameraPositionState(key = key) { this.position = CameraPosition.fromLatLngZoom(position, 15f) }
    val markerState = rememberMarkerState(key = key, position = position)

    Box(modifier.clip(RoundedCornerShape(12.dp)).background(cardDark)) {
        // Lite mode renders a static map, and scroll and zoom gestures are also off. The 64dp top
        // content padding shifts the centred area downward, so the marker sits below the box's
        // middle.
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = camera,
            googleMapOptionsFactory = { GoogleMapOptions().liteMode(true) },
            properties = MapProperties(
                mapStyleOptions = MapStyleOptions.loadRawResourceStyle(ctx, R.raw.map_style),
            ),
            uiSettings = MapUiSettings(
                zoomControlsEnabled = false,
                compassEnabled = false,
                mapToolbarEnabled = false,
                scrollGesturesEnabled = false,
                zoomGesturesEnabled = false,
            ),
            contentPadding = PaddingValues(top = 64.dp),
            onMapClick = { onClick() },
        ) {
            // Returning true consumes the marker click, so the map's default marker handling does
            // not run and only onClick fires, the same as a tap on the map.
            MarkerComposable(state = markerState, anchor = Offset(0.5f, 0.835443f), onClick = { onClick(); true }) { SpotPinMarker(R.drawable.ic_tab_plan) }
        }
    }
}

/**
 * Only the placeholder gets the pin_preview test tag. The real map preview has no tag on this box.
 */
private fun Modifier.clickableTag(onClick: () -> Unit): Modifier =
    this.clickable(onClick = onClick).testTag("pin_preview")
