/*
 * Shows one member's movement for a single day: a header, a three-way day switcher, a map of the
 * route with start and end markers, and a time-ordered list of stops, shop stops and drives.
 * HistoryScreen only renders the HistoryState it is given; day changes leave through onPick, so
 * the shown day changes only when the caller supplies a new state. Drive selection is local state
 * tied to state.points. A drive tap in HistoryDayList sets it, which re-aims the camera in a
 * LaunchedEffect and dims the route under a highlighted polyline; a stop tap, or tapping the same
 * drive again, clears it.
 */
package io.github.cydaro.homebase.ui.history

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.places.HistoryEventDto
import io.github.cydaro.homebase.data.places.ShopStopDto
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.HbDatePickerDialog
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PillKind
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.common.StatusPill
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.map.MapFraming
import io.github.cydaro.homebase.ui.map.MemberMarker
import io.github.cydaro.homebase.ui.places.PlaceArt
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.lineDark
import io.github.cydaro.homebase.ui.theme.mapMuted
import io.github.cydaro.homebase.ui.theme.mapTile
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import io.github.cydaro.homebase.ui.today.ActivityTime
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Used for every route run and for the selected drive's overlay, so both read as one route.
 */
internal val RouteGreen = Color(0xFF65A30D)
/**
 * Same hue at 30% alpha; used for the full route only while a drive is selected, so the
 * highlighted drive stands out above it.
 */
internal val RouteDimmed = RouteGreen.copy(alpha = 0.3f)
/**
 * The map keeps a fixed height, and the list below takes whatever vertical space is left through
 * its weight.
 */
private val MAP_HEIGHT = 260.dp

/**
 * One family member's day trail: event stops, shop stops and drives over the map, with a day
 * switcher (Today · Yesterday · pick any day in the last 30). The screen renders only the data
 * it is handed.
 */
@Composable
fun HistoryScreen(
    state: HistoryState,
    member: Member?,
    canPick: (LocalDate) -> Boolean,
    onPick: (LocalDate) -> Unit,
    onBack: () -> Unit,
) {
    // Needed outside composable calls: loading the map style and reading the device's 24-hour
    // setting.
    val context = LocalContext.current
    val cameraPositionState =
        rememberCameraPositionState {
            // Starting camera only. The LaunchedEffect below replaces it once there is a path, and
            // it stays here when the path is empty because that effect returns early.
            position = CameraPosition.fromLatLngZoom(LatLng(3.1390, 101.6869), 11f)
        }
    // Keeps the first word of the display name, so "Ann Lee" becomes "Ann". With no member it is
    // the empty string.
    val firstName = member?.displayName?.substringBefore(' ').orEmpty()
    // Rebuilt on every composition from state.path and used only for the start and end markers.
    val pathPoints = state.path.map { LatLng(it.lat, it.lng) }
    // Drives are derived from state.points rather than state.path, and are recomputed only when
    // that list changes.
    val drives = remember(state.points) { Drives.find(state.points) }
    // Index of the tapped drive; null = whole trail. Reset whenever the loaded points change.
    val selectedDrive = remember(state.points) { mutableStateOf<Int?>(null) }
    // The first aim per load snaps; later re-aims after a drive tap animate.
    val animateRouteAim = remember(state.points) { mutableStateOf(false) }
    // Frame the whole trail, or the selected drive when one is on.
    LaunchedEffect(state.points, selectedDrive.value) {
        // If the selected index is out of range for the current drives, getOrNull gives null and
        // the whole path is framed instead.
        val framePath = selectedDrive.value?.let { drives.getOrNull(it)?.path } ?: state.path
        val target = framePath.map { LatLng(it.lat, it.lng) }
        // runCatching turns any exception thrown while building the camera update into null. A
        // failure is then handled like an empty path: the effect returns and the camera is left
        // alone.
        val update =
            runCatching {
                when {
                    // A single point has no bounding box — zoom to it directly.
                    target.size == 1 -> CameraUpdateFactory.newLatLngZoom(target.single(), 14f)
                    // Bounds over all of the trail's points.
                    target.size > 1 ->
                        CameraUpdateFactory.newLatLngBounds(
                            target.fold(LatLngBounds.builder()) {
                                // Grows one bounds builder across every point; the 160 below is
                                // the padding the map leaves around those bounds.
                                it,
                                ll,
                                ->
                                it.include(ll)
                            }.build(),
                            160,
                        )
                    else -> null
                }
            }.getOrNull()
                ?: return@LaunchedEffect
        // The first aim after each load jumps straight to the trail. Once a drive has been framed,
        // every later aim in that load animates over 600 ms, including the return to the whole
        // trail after deselecting.
        if (animateRouteAim.value) {
            cameraPositionState.animate(update, durationMs = 600)
        } else {
            cameraPositionState.move(update)
        }
        // Set only after a frame with a drive selected. A new state.points recreates this state as
        // false, so a new day starts by snapping again.
        if (selectedDrive.value != null) animateRouteAim.value = true
    }
    // Read on every composition in the system zone, so the day segments below move forward after
    // midnight without any other trigger.
    val today = LocalDate.now()
    // Not keyed on the day, so the picker's open flag survives a day change; only onDismiss closes
    // it.
    val pickerOpen = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().background(night).safeDrawingPadding(),
    ) {
        // Header: back button, title and the day's date and distance.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            RoundIconButton(
                icon = R.drawable.ic_back,
                onClick = onBack,
                containerColor = cardDark,
                contentColor = textPrimary,
            )
            Column(modifier = Modifier.weight(1f)) {
                // The title is filled with the first name and cut to one line with an ellipsis.
                Text(stringResource(R.string.history_title, firstName), style = HbType.hero, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Weekday name in the first configured locale, joined to the formatted date, for
                // example "Monday, " followed by DisplayDate's output.
                val dayLabel =
                    state.day.dayOfWeek.getDisplayName(
                        java.time.format.TextStyle.FULL,
                        LocalConfiguration.current.locales[0],
                    ) +
                        ", " + DisplayDate.format(state.day)
                // The distance is shown to one decimal, so 12.34 km prints as "12.3". The decimal
                // separator follows the default locale.
                Text(
                    "$dayLabel · " + stringResource(R.string.history_km, "%.1f".format(state.km)),
                    style = HbType.meta,
                    color = textSecondary,
                )
            }
        }

        // Day switcher: pick a day · Yesterday · Today.
        // A picked past day takes the leading segment's place, labelled by its date.
        Row(
            modifier =
                Modifier.padding(horizontal = 16.dp).fillMaxWidth().clip(HbShape.row)
                    .background(cardRaised).padding(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // True only for days two or more days back. With today the 10th, the 8th is a picked
            // past day, while the 9th selects Yesterday instead.
            val isPickedPast = state.day.isBefore(today.minusDays(1))
            // The leading segment always opens the picker. When a past day is shown it shows that
            // day's date and appears selected.
            DaySegment(
                if (isPickedPast) DisplayDate.format(state.day) else stringResource(R.string.history_pick_day),
                isPickedPast,
                Modifier.weight(1f),
                onClick = { pickerOpen.value = true },
            )
            // Yesterday and Today call onPick directly, without checking canPick.
            DaySegment(stringResource(R.string.activity_yesterday), state.day == today.minusDays(1), Modifier.weight(1f)) { onPick(today.minusDays(1)) }
            DaySegment(stringResource(R.string.history_today), state.day == today, Modifier.weight(1f)) { onPick(today) }
        }
        if (pickerOpen.value) {
            // The picker offers the last 30 days through today. A chosen date is forwarded only if
            // canPick accepts it; otherwise the choice does nothing here.
            HbDatePickerDialog(
                selected = state.day,
                showMonth = state.day,
                earliest = today.minusDays(30),
                latest = today,
                onPick = { if (canPick(it)) onPick(it) },
                onDismiss = { pickerOpen.value = false },
            )
        }

        // Clipped card that holds the map. mapTile shows behind it until the map tiles draw.
        Box(
            modifier =
                Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp).fillMaxWidth()
                    .height(MAP_HEIGHT).clip(HbShape.card).background(mapTile),
        ) {
            // Compass, toolbar and zoom buttons are off, and the custom style is loaded from a raw
            // resource.
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cameraPositionState,
                properties = MapProperties(mapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style)),
                uiSettings = MapUiSettings(compassEnabled = false, mapToolbarEnabled = false, zoomControlsEnabled = false),
            ) {
                // The route as separate runs joined by grey dashed gap bridges; a selected
                // drive dims the full route and is drawn above it.
                val runs =
                    remember(state.points) {
                        // Built from state.path, but cached by state.points, so the runs are
                        // rebuilt only when the loaded points change. PathCleanup.segments decides
                        // where one run ends and the next begins.
                        PathCleanup.segments(state.path).map { run -> run.map { LatLng(it.lat, it.lng) } }
                    }
                val selected = selectedDrive.value?.let { drives.getOrNull(it) }
                // Runs with a single point are skipped because a polyline needs at least two
                // points. Such a run still anchors the gap bridges drawn below.
                runs.forEach { run ->
                    if (run.size > 1) {
                        Polyline(
                            points = run,
                            color = if (selected != null) RouteDimmed else RouteGreen,
                            width = 12f,
                            jointType = JointType.ROUND,
                            startCap = RoundCap(),
                            endCap = RoundCap(),
                        )
                    }
                }
                // The selected drive: brighter and thicker, above the dimmed full route.
                if (selected != null) {
                    // zIndex 1 draws the selected drive above the dimmed runs, and its width of 16
                    // against 12 lets it show around their edges.
                    Polyline(
                        points = selected.path.map { LatLng(it.lat, it.lng) },
                        color = RouteGreen,
                        width = 16f,
                        jointType = JointType.ROUND,
                        startCap = RoundCap(),
                        endCap = RoundCap(),
                        zIndex = 1f,
                    )
                }
                // One dashed bridge between each pair of neighbouring runs, from the end of one to
                // the start of the next. Three runs give two bridges; with no runs the range is
                // empty.
                for (i in 0 until runs.size - 1) {
                    Polyline(
                        points = listOf(runs[i].last(), runs[i + 1].first()),
                        color = mapMuted,
                        width = 6f,
                        pattern = listOf(Dash(18f), Gap(14f)),
                    )
                }
                // Start dot at the first point; the member's marker at the last point.
                if (pathPoints.size > 1) {
                    // The start dot is drawn only when there are at least two points, so a single
                    // point shows just the member marker.
                    MarkerComposable(
                        state = rememberUpdatedMarkerState(position = pathPoints.first()),
                        anchor = Offset(0.5f, 0.5f),
                        zIndex = 1f,
                    ) { StartDot() }
                }
                // The member marker is keyed on the member id, or 0 when there is none, so its
                // content is redrawn when the member changes. With a null member the marker has no
                // content.
                pathPoints.lastOrNull()?.let { last ->
                    MarkerComposable(
                        state = rememberUpdatedMarkerState(position = last),
                        anchor = MapFraming.MARKER_ANCHOR,
                        zIndex = 2f,
                        keys = *arrayOf(member?.id ?: 0L),
                    ) {
                        member?.let { MemberMarker(it.displayName, it.colour) }
                    }
                }
            }
        }

        // Scrollable status note and the day's list of stops, shop stops and drives.
        Column(
            modifier =
                Modifier.weight(1f).verticalScroll(rememberScrollState())
                    .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 16.dp),
        ) {
            // Only the first matching note shows: loading beats failure, then empty, then no
            // places. The list below renders even with the last note, so shop stops and drives can
            // still appear.
            when {
                state.loading -> Note(stringResource(R.string.history_loading))
                state.failed -> Note(stringResource(R.string.error_generic))
                state.empty -> Note(stringResource(R.string.history_empty))
                state.events.isEmpty() -> Note(stringResource(R.string.history_no_places))
            }
            // Times in the list use the device zone and the device's 12- or 24-hour setting.
            val zone = ZoneId.systemDefault()
            val use24h = DateFormat.is24HourFormat(context)
            HistoryDayList(
                events = state.events,
                shops = state.shops,
                zone = zone,
                use24h = use24h,
                drives = drives,
                selectedDrive = selectedDrive.value,
                onDrive = { i -> selectedDrive.value = if (selectedDrive.value == i) null else i },
                onStop = { selectedDrive.value = null },
            )
        }
    }
}

/**
 * The chronological list of event, shop and drive rows in one card, separated by dividers.
 * [selectedDrive]/[onDrive]/[onStop] wire the drive-tap selection; a stop tap clears a selected
 * drive. Renders nothing when there are no rows.
 */
@Composable
fun HistoryDayList(
    events: List<HistoryEventDto>,
    shops: List<ShopStopDto>,
    zone: ZoneId,
    use24h: Boolean,
    drives: List<Drive> = emptyList(),
    selectedDrive: Int? = null,
    onDrive: (Int) -> Unit = {},
    onStop: () -> Unit = {},
) {
    // Converts an ISO-8601 instant string to a local clock string in the given zone. Instant.parse
    // throws on a string it cannot parse.
    fun clock(iso: String) = ActivityTime.clock(Instant.parse(iso).atZone(zone).toLocalTime(), use24h)
    // Stop rows are clickable only while a drive is selected. Their only job then is to clear the
    // selection; otherwise they get no click handler at all.
    val stopTap = if (selectedDrive != null) onStop else null
    // Each entry pairs a sort instant with the composable that draws its row, so all three row
    // kinds can be merged into one ordered list.
    val entries =
        events.map { e ->
            val at = Instant.parse(e.occurredAt)
            // An event's sort instant comes from HistoryOrder.event, which also receives the
            // drives, rather than directly from occurredAt.
            HistoryOrder.event(e.type, at, drives) to
                @Composable {
                    StopRow(
                        art = PlaceArt.forName(e.placeName),
                        title = e.placeName,
                        sub =
                            stringResource(
                                if (e.type == "leave") R.string.history_stop_left else R.string.history_stop_arrived,
                                clock(e.occurredAt),
                            ),
                        onClick = stopTap,
                    )
                }
        } +
            shops.map { s ->
                Instant.parse(s.from) to
                    @Composable {
                        StopRow(
                            art = PlaceArt.shop,
                            title = s.name,
                            sub = clock(s.from) + "–" + clock(s.to),
                            modifier = Modifier.testTag("history_shop"),
                            onClick = stopTap,
                        )
                    }
            } +
            drives.mapIndexed { i, d ->
                HistoryOrder.drive(d) to
                    @Composable {
                        DriveRow(
                            drive = d,
                            zone = zone,
                            use24h = use24h,
                            selected = selectedDrive == i,
                            onClick = { onDrive(i) },
                        )
                    }
            }
    if (entries.isEmpty()) return
    Column(
        modifier = Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark),
    ) {
        // sortedBy is stable, so rows with equal instants keep their build order: events, then
        // shops, then drives. A divider goes before every row except the first.
        entries.sortedBy { it.first }.forEachIndexed { i, (_, row) ->
            if (i > 0) HorizontalDivider(color = lineDark)
            row()
        }
    }
}

/**
 * Status line shown above the list, with 10 dp below it.
 */
@Composable
private fun Note(text: String) {
    Text(
        text,
        style = HbType.meta,
        color = textSecondary,
        modifier = Modifier.padding(bottom = 10.dp),
    )
}

/**
 * One segment of the day switcher, a text tab. The selected one gets a raised background and
 * shadow and a heavier weight. Role.Tab and the selected flag let accessibility services announce
 * it as the chosen tab.
 */
@Composable
private fun DaySegment(
    text: String,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Text(
        text,
        style = HbType.meta.copy(fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold),
        color = if (selected) textPrimary else textSecondary,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center,
        modifier =
            modifier
                .then(if (selected) Modifier.shadow(1.dp, HbShape.row) else Modifier)
                .clip(HbShape.row)
                .background(if (selected) cardDark else Color.Transparent)
                .semantics {
                    // Role and selected state are exposed for accessibility, so the switcher reads
                    // as a tab row.
                    role = Role.Tab
                    this.selected = selected
                }
                .clickable(onClick = onClick)
                .padding(vertical = 9.dp),
    )
}

/**
 * List row with an icon, a one-line title and a subline. It is clickable only when onClick is
 * non-null; otherwise it is plain content with no ripple or click semantics.
 */
@Composable
private fun StopRow(
    art: PlaceArt,
    title: String,
    sub: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // The caller's modifier, such as a test tag, comes first, and rows are at least 64 dp tall.
    Row(
        modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
            .heightIn(min = 64.dp).padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        TintIcon(res = art.res, tint = art.tint)
        Column(Modifier.weight(1f)) {
            Text(title, style = HbType.rowTitle, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(sub, style = HbType.meta, color = textSecondary)
        }
    }
}

/**
 * A drive row: car icon + "{distance} · {time range}" over a duration / top-speed subline,
 * with a pill for a fast drive. Tapping it selects the drive on the map.
 */
@Composable
private fun DriveRow(
    drive: Drive,
    zone: ZoneId,
    use24h: Boolean,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Splits the duration for display. The hour count decides which subline string is used below.
    val (h, m) = Drives.hoursMinutes(drive.duration)
    // kotlin.math.round rounds ties to even, so 87.5 km/h shows as 88 and 86.5 as 86.
    val topSpeed = kotlin.math.round(drive.topSpeedKmh).toInt()
    // A selected drive gets a raised background, and the selected flag is exposed for
    // accessibility. The click label tells accessibility services that the tap shows the drive on
    // the map.
    Row(
        modifier =
            Modifier.fillMaxWidth()
                .testTag("history_drive")
                .background(if (selected) cardRaised else Color.Transparent)
                .semantics { this.selected = selected }
                .clickable(onClickLabel = stringResource(R.string.drive_show_on_map), onClick = onClick)
                .heightIn(min = 64.dp).padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        TintIcon(res = R.drawable.hb3d_automobile, tint = HbTint.Sky)
        Column(Modifier.weight(1f)) {
            // Distance and time range in one title, tinted limeInk while this drive is selected.
            Text(
                stringResource(R.string.drive_title, Drives.km(drive.distanceM), Drives.timeRange(drive.start, drive.end, zone, use24h)),
                style = HbType.rowTitle,
                color = if (selected) limeInk else textPrimary,
            )
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // With no full hour, the subline shows minutes and top speed only; otherwise it
                // shows hours, minutes and top speed.
                Text(
                    if (h > 0) stringResource(R.string.drive_sub_h_min, h, m, topSpeed)
                    else stringResource(R.string.drive_sub_min, m, topSpeed),
                    style = HbType.meta,
                    color = textSecondary,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // The pill appears only for drives whose fast flag is set.
                if (drive.fast) StatusPill(stringResource(R.string.drive_fast), PillKind.Due)
            }
        }
    }
}
