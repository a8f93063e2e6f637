/*
 * Lets the user place or edit a saved place by panning a map under a fixed centre pin, then naming
 * it, picking its kind and saving it. All place data comes from the caller's PlaceEditorState and
 * goes back only through the callbacks. The screen itself keeps just the search text, the camera
 * state and three measured pixel values. Two effects move the camera: one centres a fresh add on
 * start, and the other animates to whatever point the state carries. The top bar and the bottom
 * card report their bounds after each layout, and those bounds become both the map's content
 * padding and the disc's padding, so the camera target stays under the pin, which is the point
 * Save reads at click time.
 */
package io.github.cydaro.homebase.ui.places

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.SearchHit
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.money.PlaceMoneyInfo
import io.github.cydaro.homebase.ui.money.PlaceMoneyLine
import io.github.cydaro.homebase.ui.theme.Hb
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.CardRaised
import io.github.cydaro.homebase.ui.theme.Danger
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.Lime
import io.github.cydaro.homebase.ui.theme.LimeDeep
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.MapInk
import io.github.cydaro.homebase.ui.theme.MapPaper
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextMuted
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

/**
 * The full-screen place editor: the map with a centred pin and zone disc, a
 * floating search bar over it, and a bottom card for the name, icon, home
 * default, shop money line and Save.
 */
@Composable
fun PlaceEditorScreen(
    state: PlaceEditorState,
    start: LatLng,
    onBack: () -> Unit,
    onName: (String) -> Unit,
    onKind: (PlaceKind, String) -> Unit,
    onDefault: (Boolean) -> Unit,
    onLocate: () -> Unit,
    onSave: (lat: Double, lng: Double) -> Unit,
    onDelete: (() -> Unit)?,
    /** Submits the typed search query. */
    onSearch: (String) -> Unit = {},
    /** Called when a search result is picked. */
    onPick: (SearchHit) -> Unit = {},
    onCloseResults: () -> Unit = {},
    /** Money info shown for a Shop place. */
    money: PlaceMoneyInfo? = null,
) {
    // The typed search text is kept here, not in [state].
    var query by rememberSaveable { mutableStateOf("") }
    // Can be null when no software keyboard controller is available, which is why every hide()
    // below uses a safe call.
    val keyboard = LocalSoftwareKeyboardController.current
    // Needed only to load the raw map style resource handed to MapProperties.
    val context = LocalContext.current
    // The initializer runs only when the camera state is first created, so a later change of start
    // does not reach it; the first LaunchedEffect below covers that case by moving the camera
    // itself.
    val cam = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(start, 16f)
    }
    // A fresh add (no id, no point yet) starts centred on [start].
    LaunchedEffect(start) {
        // The effect reads state when it launches and is keyed only on start, so a later change of
        // id or lat alone does not re-run it. Editing an existing place, or an add that already
        // has a point, skips this branch and is left to the next effect.
        if (state.id == null && state.lat == null) {
            // move jumps straight to the target with no animation, unlike the animate call in the
            // next effect, so a fresh add opens already centred.
            cam.move(CameraUpdateFactory.newLatLngZoom(start, 16f))
        }
    }
    // Whenever the state carries a point, fly the camera there.
    LaunchedEffect(state.lat, state.lng) {
        // Local copies let the null checks smart-cast to Double; reads of the state properties
        // could not be smart-cast across the check.
        val lat = state.lat
        val lng = state.lng
        if (lat != null && lng != null) {
            // animate suspends until the flight ends. If lat or lng change mid-flight, Compose
            // cancels this effect and starts a new one toward the newer point. The zoom is always
            // reset to 16, so any zoom the user chose is lost whenever the state's point changes.
            cam.animate(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16f))
        }
    }
    // Used to turn the measured pixel values into dp for the map padding and the disc padding.
    val density = LocalDensity.current

    // Measured pixel bounds of the top bar, the bottom card and the map, used
    // to pad the map and the disc to the area left visible between them.
    var topBarBottomPx by remember { mutableIntStateOf(0) }
    // Root-space y of the bottom card's top edge, set by the card's onGloballyPositioned; it stays
    // 0 until the first layout pass.
    var bottomBarTopPx by remember { mutableIntStateOf(0) }
    // Height of the outer Box in pixels; bottomInset subtracts the card's top from it to get the
    // covered strip at the bottom.
    var mapHeightPx by remember { mutableIntStateOf(0) }
    // The bar's bottom edge in root pixels is used directly as the top padding; for example, a bar
    // ending at 330 px with density 3 gives 110 dp.
    val topInset = with(density) { topBarBottomPx.toDp() }
    // Height of the strip hidden by the card, counted from the card's top down to the Box bottom.
    // For example, a 2400 px map with the card top at 1650 px gives 750 px, or 250 dp at density
    // 3. Before the first layout both values are 0, which gives 0. The subtraction mixes a root
    // position with the Box height, so it matches the hidden strip when the Box starts at the
    // root's top. coerceAtLeast keeps the value from going negative.
    val bottomInset = with(density) {
        (mapHeightPx - bottomBarTopPx).coerceAtLeast(0).toDp()
    }

    // Records the Box height on every layout pass, so bottomInset follows any change in the
    // screen's size.
    Box(Modifier.fillMaxSize().onGloballyPositioned {
        mapHeightPx = it.size.height
    }) {
        // contentPadding moves the spot where the camera target is drawn to the centre of the
        // padded area. PlaceSpot gets the same insets, so the pin it centres sits over
        // cam.position.target, the point Save stores. The map style resource is loaded again on
        // each recomposition of this call.
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cam,
            // Custom map style.
            properties = MapProperties(
                mapStyleOptions = MapStyleOptions.loadRawResourceStyle(
                    context, R.raw.map_style
                )
            ),
            uiSettings = MapUiSettings(
                compassEnabled = false,
                mapToolbarEnabled = false,
                zoomControlsEnabled = false,
            ),
            contentPadding = PaddingValues(top = topInset, bottom = bottomInset),
        )
        // Drawn above the map in the same Box rather than as a map marker, so it stays put while
        // the map pans under it. Reading cam.position and cam.isMoving makes this recompose as the
        // camera moves, so the disc is resized during zooms and as the target's latitude changes.
        PlaceSpot(
            kind = state.kind,
            radiusM = state.radiusM,
            // Disc size from the radius at the camera's latitude and zoom.
            diameterDp = ZoneSize.diameterDp(
                radiusM = state.radiusM,
                lat = cam.position.target.latitude,
                zoom = cam.position.zoom,
            ).toFloat(),
            moving = cam.isMoving,
            // Keep the disc and pin inside the visible area between the top bar
            // and the bottom card.
            modifier = Modifier.fillMaxSize().padding(top = topInset, bottom = bottomInset),
        )

        // Floating top bar: back, search and locate, with the search results below.
        Column(
            Modifier
                .fillMaxWidth()
                .safeDrawingPadding()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .onGloballyPositioned {
                    // The measurement is taken after the safe-drawing padding and the 8 dp
                    // padding, so it is the bottom of the inner column. That column also holds the
                    // results panel or the hint pill, so topInset grows when results appear, which
                    // shifts the map centre and the pin downward.
                    topBarBottomPx = (it.positionInRoot().y + it.size.height).toInt()
                },
        ) {
            // The middle search box takes all width left between the two round buttons through its
            // weight.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                RoundIconButton(
                    icon = R.drawable.ic_back,
                    onClick = onBack,
                    modifier = Modifier.shadow(6.dp, CircleShape),
                    tint = CardDark,
                    iconTint = TextPrimary,
                )
                // The search box.
                Row(
                    Modifier
                        .weight(1f)
                        .height(48.dp)
                        .shadow(6.dp, HbShape.Row)
                        .clip(HbShape.Row)
                        .background(CardDark)
                        .padding(horizontal = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Decorative icon with no content description; the hint text and the field
                    // carry the meaning.
                    Icon(
                        painter = painterResource(R.drawable.ic_search),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = TextSecondary,
                    )
                    // The hint and the field share this Box, so the hint draws under the field as
                    // a placeholder and shows only while query is empty.
                    Box(Modifier.weight(1f)) {
                        if (query.isEmpty()) {
                            Text(
                                stringResource(R.string.place_search_hint),
                                color = TextSecondary,
                                maxLines = 1,
                                style = HbType.body,
                            )
                        }
                        // Input is cut to SEARCH_MAX_CHARS, so pasting 150 characters keeps the
                        // first 100. Emptying the field also calls onCloseResults, letting the
                        // caller drop the results panel. The IME Search action hides the keyboard
                        // and submits query exactly as typed, even when it is blank.
                        BasicTextField(
                            value = query,
                            onValueChange = {
                                query = it.take(SEARCH_MAX_CHARS)
                                if (it.isEmpty()) onCloseResults()
                            },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            textStyle = HbType.body
                                .copy(color = TextPrimary, fontWeight = FontWeight.SemiBold),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(onSearch = {
                                keyboard?.hide()
                                onSearch(query)
                            }),
                            cursorBrush = SolidColor(TextPrimary),
                        )
                    }
                }
                // Locate me.
                RoundIconButton(
                    icon = R.drawable.ic_target,
                    onClick = onLocate,
                    modifier = Modifier.shadow(6.dp, CircleShape),
                    tint = CardDark,
                    iconTint = TextPrimary,
                    description = stringResource(R.string.place_locate_me),
                )
            }

            // Search status and results below the search box; otherwise the
            // move hint as a pill over the map.
            if (state.searching || state.nothingFound || state.results.isNotEmpty()) {
                // This panel shows while a search runs, after a search found nothing, or while any
                // results exist; otherwise the hint pill takes its place.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                        .shadow(8.dp, HbShape.Card)
                        .clip(HbShape.Card)
                        .background(CardDark)
                        .padding(vertical = 6.dp),
                ) {
                    // searching takes precedence when both flags are true. When only results
                    // exist, no status line is drawn.
                    when {
                        state.searching -> Text(
                            stringResource(R.string.place_searching),
                            modifier = Modifier.padding(14.dp),
                            color = TextSecondary,
                            style = HbType.meta,
                        )
                        state.nothingFound -> Text(
                            stringResource(R.string.place_search_none),
                            modifier = Modifier.padding(14.dp),
                            color = TextSecondary,
                            style = HbType.meta,
                        )
                    }
                    // Results are drawn after the status line, so results still in the state stay
                    // listed while a new search runs. Each row hides the keyboard before handing
                    // its hit to onPick; the row leaves query and the results for the caller to
                    // change.
                    state.results.forEach { hit ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clickable { keyboard?.hide(); onPick(hit) }
                                .padding(horizontal = 14.dp, vertical = 11.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_pin),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = TextSecondary,
                            )
                            // Long labels wrap to at most two lines, which keeps each result row
                            // short.
                            Text(
                                hit.label,
                                color = TextPrimary,
                                maxLines = 2,
                                style = HbType.meta.copy(fontWeight = FontWeight.SemiBold),
                            )
                        }
                    }
                }
            } else {
                // The pill sits inside the measured column, so while it shows it also counts
                // toward topInset.
                Text(
                    stringResource(R.string.place_move_hint),
                    modifier = Modifier
                        .padding(start = 54.dp, top = 8.dp)
                        .clip(HbShape.Pill)
                        .background(MapPaper.copy(alpha = 0.90f))
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    color = MapInk,
                    style = HbType.small.copy(fontWeight = FontWeight.SemiBold),
                )
            }
        }

        // The bottom control card, kept above the keyboard and the nav bar.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .imePadding()
                .navigationBarsPadding()
                .padding(12.dp)
                .onGloballyPositioned { bottomBarTopPx = it.positionInRoot().y.toInt() }
                .shadow(18.dp, HbShape.Hero)
                .clip(HbShape.Hero)
                .background(Night)
                .padding(start = 14.dp, top = 16.dp, end = 14.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The place's name, on a single line.
            OutlinedTextField(
                value = state.name,
                onValueChange = onName,
                modifier = Modifier.fillMaxWidth(),
                textStyle = HbType.body.copy(fontWeight = FontWeight.Bold),
                label = { Text(stringResource(R.string.place_name)) },
                singleLine = true,
                shape = HbShape.Row,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = TextPrimary,
                    unfocusedTextColor = TextPrimary,
                    focusedContainerColor = CardDark,
                    unfocusedContainerColor = CardDark,
                    cursorColor = TextPrimary,
                    focusedBorderColor = LimeInk,
                    unfocusedBorderColor = Color.Transparent,
                    focusedLabelColor = TextSecondary,
                    unfocusedLabelColor = TextSecondary,
                ),
            )

            // Small "3D" icons.
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(HbShape.Row)
                    .background(CardDark)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                // Caption for the kind picker below; the picker acts as a single-choice group.
                Text(
                    stringResource(R.string.place_icon),
                    color = TextSecondary,
                    style = HbType.meta.copy(fontWeight = FontWeight.SemiBold),
                )
                // Five 62 dp tiles with 8 dp gaps need 5 × 62 + 4 × 8 = 342 dp, so on narrow
                // screens the row scrolls sideways instead of squeezing the tiles.
                Row(
                    Modifier
                        .padding(top = 8.dp)
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The kinds appear in this fixed order. Each label is resolved during
                    // composition and passed to onKind along with the kind, so the caller gets the
                    // label text in the current locale.
                    listOf(
                        PlaceKind.Home to R.string.place_kind_home,
                        PlaceKind.School to R.string.place_kind_school,
                        PlaceKind.Work to R.string.place_kind_work,
                        PlaceKind.Shop to R.string.place_kind_shop,
                        PlaceKind.Other to R.string.place_kind_other,
                    ).forEach { (kind, labelRes) ->
                        val label = stringResource(labelRes)
                        // A tile counts as selected when state.kind equals its kind, so one tile
                        // is marked whenever state.kind is one of the five listed.
                        val on = state.kind == kind
                        // Supplies the image resource and the tint key used for this kind's tile.
                        val art = PlaceArt.of(kind)
                        // The semantics give each tile a radio-button role and a selected flag, so
                        // accessibility services read the row as one choice among five.
                        Column(
                            Modifier
                                .width(62.dp)
                                .clip(HbShape.Row)
                                .clickable { onKind(kind, label) }
                                .semantics {
                                    // Role.RadioButton makes accessibility services announce the
                                    // tile as a radio option.
                                    role = Role.RadioButton
                                    // Mirrors the on flag, so the announced state matches the
                                    // highlighted tile.
                                    selected = on
                                }
                                .padding(vertical = 2.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Map.getValue throws NoSuchElementException when the key is absent,
                            // so the selected kind's art.tint must be a key of Hb.tints. It is
                            // looked up only for the selected tile. The LimeInk border is likewise
                            // added only when the tile is selected.
                            Box(
                                Modifier
                                    .size(50.dp)
                                    .clip(RoundedCornerShape(15.dp))
                                    .background(if (on) Hb.tints.getValue(art.tint).first else CardRaised)
                                    .then(
                                        if (on) Modifier.border(2.dp, LimeInk, RoundedCornerShape(15.dp))
                                        else Modifier
                                    ),
                                contentAlignment = Alignment.Center,
                            ) { Hb3D(art.res, 34.dp) }
                            // Colour and weight follow the selection: bold primary text for the
                            // chosen kind, semi-bold secondary text for the others.
                            Text(
                                label,
                                modifier = Modifier.padding(top = 4.dp),
                                color = if (on) TextPrimary else TextSecondary,
                                maxLines = 1,
                                style = HbType.small.copy(
                                    fontWeight = if (on) FontWeight.ExtraBold else FontWeight.SemiBold
                                ),
                            )
                        }
                    }
                }
            }

            // Home places only: the default-arrival toggle.
            if (state.kind == PlaceKind.Home) {
                // Tapping anywhere on the row sends the inverse of the current isDefault. The
                // Switch below sends its new value through its own callback, so both paths reach
                // onDefault with the same result.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(HbShape.Row)
                        .background(CardDark)
                        .clickable { onDefault(!state.isDefault) }
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weight pushes the Switch to the row's end, whatever length the two texts
                    // have.
                    Column(Modifier.weight(1f)) {
                        Text(
                            stringResource(R.string.place_default_home),
                            color = TextPrimary,
                            style = HbType.rowTitle,
                        )
                        Text(
                            stringResource(R.string.place_default_home_hint),
                            color = TextSecondary,
                            style = HbType.meta,
                        )
                    }
                    // The Switch shows state.isDefault as given, so it changes only after the
                    // caller updates the state.
                    Switch(
                        checked = state.isDefault,
                        onCheckedChange = onDefault,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color.White,
                            checkedTrackColor = LimeDeep,
                            uncheckedThumbColor = TextMuted,
                            uncheckedTrackColor = CardRaised,
                            uncheckedBorderColor = Color.Transparent,
                        ),
                    )
                }
            }

            // Shops only: the money line.
            if (state.kind == PlaceKind.Shop) {
                // money is passed as given and may be null when the caller supplies no money info.
                // The error text below shows whenever state.error is set, and an empty reason
                // falls back to the generic error string.
                PlaceMoneyLine(
                    info = money,
                    colour = TextPrimary,
                )
            }

            // Why Save is locked, when the state gives a reason.
            state.error?.let { reason ->
                Text(
                    reason.ifEmpty { stringResource(R.string.error_generic) },
                    color = Danger,
                    style = HbType.meta,
                )
            }
            // Save, enabled only when the state allows it; saves the camera's
            // current target.
            Button(
                onClick = {
                    val c = cam.position.target
                    onSave(c.latitude, c.longitude)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                enabled = state.canSave,
                shape = HbShape.Row,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Lime,
                    contentColor = Ink,
                    disabledContainerColor = CardRaised,
                    disabledContentColor = TextMuted,
                ),
            ) { Text(stringResource(R.string.place_save)) }
            // The delete button shows only when a handler is supplied, and that handler is used as
            // its click action unchanged.
            onDelete?.let {
                TextButton(onClick = it, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    Text(stringResource(R.string.place_delete), color = Danger, style = HbType.meta)
                }
            }
        }
    }
}

/**
 * Upper limit for the search text, applied by truncating the input in the search field's
 * onValueChange.
 */
private const val SEARCH_MAX_CHARS = 100
