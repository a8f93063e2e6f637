package io.github.cydaro.homebase.ui.map

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import coil3.SingletonImageLoader
import coil3.request.SuccessResult
import coil3.toBitmap
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.share.ShareText
import io.github.cydaro.homebase.ui.theme.mapInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.today.Staleness
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.delay

/** The closest zoom a fit of several pins goes to. */
private const val CLOSEST_ZOOM = 16f

/**
 * The live family map: a marker per member who is sharing (gliding between fixes), one marker per
 * group of members moving or stopped together, and a sheet beneath with the family list, a tapped
 * group, or the selected member with Directions, Share and History.
 *
 * While it is shown it asks the server to boost every [MapViewModel.PING_EVERY_MS]. The camera
 * follows the selected member, or keeps every pin in view, until the user moves the map by hand;
 * Recentre resumes that. A member to focus (a notification's or widget's open_member) is handed
 * in through [MapViewModel.select]. [sosMemberIds] are the members with an SOS open: their markers
 * carry the SOS ring, and the map selects the first of them on it who isn't this user.
 */
@Composable
fun MapScreen(
    viewModel: MapViewModel,
    onHistory: (memberId: Long) -> Unit,
    modifier: Modifier = Modifier,
    sosMemberIds: Set<Long> = emptySet(),
) {
    val context = LocalContext.current
    val rows by viewModel.rows.collectAsState()
    val selected by viewModel.selected.collectAsState()
    // Ticks once a minute so "last seen" and the freshness rules move on while nothing else
    // changes.
    val now by produceState(Instant.now()) {
        while (true) {
            delay(60_000)
            value = Instant.now()
        }
    }
    val is24 = is24Hour()
    val onMap = rows.filter { it.onMap }
    val groups = remember(rows, now) { MovingTogether.all(rows, now) }
    var openGroup by remember { mutableStateOf<String?>(null) }
    val follow = remember { mutableStateOf(MapFollow()) }
    var mapLoaded by remember { mutableStateOf(false) }
    var mapSize by remember { mutableStateOf(IntSize.Zero) }
    val camera = rememberCameraPositionState {
        // Starting view only, used until the effect below frames the family.
        position = CameraPosition.fromLatLngZoom(LatLng(3.139, 101.6869), 11f)
    }

    // Boosts every member while the map is on screen; leaving the screen cancels it.
    LaunchedEffect(viewModel) { PingWhileVisibleTask(viewModel).run() }

    // A gesture stops the camera following until Recentre is tapped.
    LaunchedEffect(camera) {
        snapshotFlow { camera.isMoving to camera.cameraMoveStartedReason }
            .collect(FollowCameraCollector(follow))
    }

    // The map is light in either theme, so the status bar icons turn dark over it, and back when
    // the screen goes.
    val view = LocalView.current
    DisposableEffect(view) {
        val bars = (view.context as? Activity)?.window?.let { WindowCompat.getInsetsController(it, view) }
        bars?.isAppearanceLightStatusBars = true
        BarsAppearanceRestorer(bars, view)
    }

    // An SOS jumps to its member once, when they become the target.
    val me = rows.firstOrNull { it.member.isMe }
    val sosTarget = SosFocus.target(onMap.map { it.member.id }, sosMemberIds, me?.member?.id)
    LaunchedEffect(sosTarget) {
        if (sosTarget != null) {
            openGroup = null
            follow.value = follow.value.recenter()
            viewModel.select(sosTarget)
        }
    }

    // Profile photos for the pins, loaded once per member as software bitmaps.
    val photos = remember { mutableStateMapOf<Long, Painter>() }
    LaunchedEffect(rows.map { it.member.id to it.member.picture }) {
        val loader = SingletonImageLoader.get(context)
        for (row in rows) {
            val url = row.member.picture ?: continue
            if (row.member.id in photos) continue
            val image = (loader.execute(MarkerPhoto.request(context, url)) as? SuccessResult)?.image ?: continue
            photos[row.member.id] = BitmapPainter(image.toBitmap().asImageBitmap())
        }
    }

    // The camera watches the selected member alone, else everyone on the map.
    val watched = (onMap.firstOrNull { it.member.id == selected }?.let { listOf(it) } ?: onMap)
        .map { LatLng(it.location!!.lat, it.location.lng) }
    val density = LocalDensity.current
    LaunchedEffect(watched, follow.value.auto, mapLoaded) {
        if (!follow.value.auto || !mapLoaded || watched.isEmpty()) return@LaunchedEffect
        if (watched.size == 1) {
            WatchedCameraAnimator(camera, watched).run()
            return@LaunchedEffect
        }
        val projection = camera.projection ?: return@LaunchedEffect
        val points = watched.map { projection.toScreenLocation(it).let { p -> p.x to p.y } }
        val top = with(density) { MapFraming.TOP.roundToPx() }
        val bottom = with(density) { MapFraming.BOTTOM.roundToPx() }
        val margin = with(density) { MapFraming.MARKER_MARGIN.roundToPx() }
        val refit = MapFraming.outsideClearArea(points, mapSize.width, mapSize.height, top, bottom, margin) ||
            MapFraming.huddledInMiddle(
                points, mapSize.width, mapSize.height, top, bottom, margin, camera.position.zoom, CLOSEST_ZOOM,
            )
        if (refit) {
            val bounds = watched.fold(LatLngBounds.builder()) { b, ll -> b.include(ll) }.build()
            camera.animate(CameraUpdateFactory.newLatLngBounds(bounds, margin))
            if (camera.position.zoom > CLOSEST_ZOOM) camera.animate(CameraUpdateFactory.zoomTo(CLOSEST_ZOOM))
        }
    }

    fun select(memberId: Long?) {
        openGroup = null
        follow.value = follow.value.recenter()
        viewModel.select(memberId)
    }
    // Back closes a focused member or group before it leaves the map.
    BackHandler(enabled = selected != null || openGroup != null) { select(null) }

    Box(modifier.fillMaxSize().background(night).onSizeChanged { mapSize = it }) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = camera,
            properties = MapProperties(
                mapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style),
            ),
            uiSettings = MapUiSettings(compassEnabled = false, mapToolbarEnabled = false, zoomControlsEnabled = false),
            contentPadding = MapFraming.padding,
            onMapLoaded = { mapLoaded = true },
            onMapClick = { select(null) },
        ) {
            val grouped = groups.flatMap { it.memberIds }.toSet()
            for (group in groups) {
                MarkerComposable(
                    keys = *arrayOf(group.key, group.where ?: group.kmh, openGroup == group.key, photos.keys.toSet()),
                    state = rememberUpdatedMarkerState(position = LatLng(group.lat, group.lng)),
                    anchor = MapFraming.MARKER_ANCHOR,
                    onClick = {
                        viewModel.select(null)
                        openGroup = group.key
                        true
                    },
                ) { GroupMarker(group, selected = openGroup == group.key, photos = photos.toMap()) }
            }
            for (row in onMap) {
                if (row.member.id in grouped) continue
                val loc = row.location!!
                val stale = Staleness.isStale(Instant.parse(loc.recordedAt), now, loc.sharing, loc.paused)
                val drivingKmh = (Where.of(loc, now) as? Where.Driving)?.kmh
                val sos = row.member.id in sosMemberIds
                val photo = photos[row.member.id]
                val isSelected = row.member.id == selected
                key(row.member.id) {
                    MarkerComposable(
                        keys = *arrayOf(row.member, loc.battery ?: -1, isSelected, stale, sos, drivingKmh ?: -1, photo != null),
                        state = rememberGlidingMarkerState(LatLng(loc.lat, loc.lng)),
                        anchor = MapFraming.MARKER_ANCHOR,
                        zIndex = if (isSelected) 1f else 0f,
                        onClick = {
                            select(row.member.id)
                            true
                        },
                    ) {
                        MemberMarker(
                            name = row.member.displayName,
                            colour = row.member.colour,
                            battery = loc.battery,
                            selected = isSelected,
                            stale = stale,
                            sos = sos,
                            drivingKmh = drivingKmh,
                            photo = photo,
                            label = row.member.displayName.substringBefore(' '),
                        )
                    }
                }
            }
        }

        // Top chrome: the title, and Recentre once the user has moved the map by hand.
        Row(
            Modifier.fillMaxWidth().safeDrawingPadding().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                stringResource(R.string.map_title),
                Modifier.shadow(6.dp, CircleShape).clip(CircleShape).background(Color.White)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                color = mapInk,
                style = HbType.rowTitle,
            )
            if (!follow.value.auto) {
                RoundIconButton(
                    icon = R.drawable.ic_target,
                    onClick = { follow.value = follow.value.recenter() },
                    modifier = Modifier.shadow(6.dp, CircleShape),
                    description = stringResource(R.string.map_recenter),
                    bg = Color.White,
                    tint = mapInk,
                )
            }
        }

        // The sheet: a tapped group, the selected member, or the family list with its groups.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .heightIn(max = 420.dp)
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(night)
                .verticalScroll(rememberScrollState())
                .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 16.dp),
        ) {
            val group = groups.firstOrNull { it.key == openGroup }
            when {
                group != null -> GroupSheet(group, now, onPick = { select(it) })
                selected != null -> MemberSheet(
                    rows = rows,
                    now = now,
                    selected = selected,
                    onSelect = { select(it) },
                    onDirections = { row ->
                        val loc = row.location!!
                        // No maps app to take the link leaves the sheet as it is.
                        runCatching {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl(loc.lat, loc.lng))))
                        }
                    },
                    onHistory = { onHistory(it.member.id) },
                    onShare = { row ->
                        val loc = row.location!!
                        val at = Instant.parse(loc.recordedAt).atZone(ZoneId.systemDefault())
                        ShareText.send(
                            context,
                            ShareText.member(row.member.displayName, ShareText.placeOf(loc, now), loc.lat, loc.lng, at, is24),
                        )
                    },
                    distanceKm = { row ->
                        val mine = me?.location
                        val loc = row.location
                        if (mine == null || loc == null || row.member.id == me?.member?.id) null
                        else Geo.distanceMeters(mine.lat, mine.lng, loc.lat, loc.lng) / 1000.0
                    },
                )
                else -> {
                    Text(
                        stringResource(R.string.map_sheet_title),
                        color = textPrimary,
                        style = HbType.section,
                        modifier = Modifier.padding(start = 6.dp, bottom = 10.dp),
                    )
                    FamilyList(rows, groups, now, onSelect = { select(it) }, onOpenGroup = {
                        viewModel.select(null)
                        openGroup = it
                    })
                }
            }
        }
    }
}
