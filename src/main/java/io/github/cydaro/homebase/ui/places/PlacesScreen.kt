/*
 * Draws a scrollable places screen from a PlacesUiState: a header with a back button, a map strip
 * when there are rows, one row per place and an optional add button. The screen keeps no state of
 * its own beyond its scroll position. Navigation leaves through onBack, onAdd and onEdit, which
 * gets the tapped place's id. state.canEdit alone decides whether rows respond to taps, whether
 * they show an arrow and whether the add button appears. The caller supplies map content through
 * mapStrip, which draws nothing by default.
 */
package io.github.cydaro.homebase.ui.places

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.ui.common.*
import io.github.cydaro.homebase.ui.theme.*

/** Drawable resource for each PlaceKind. */
fun PlaceKind.icon(): Int = when (this) {
    // The when has no else branch and returns a value, so it must cover every PlaceKind; adding a
    // kind will not compile until it gets a drawable here.
    PlaceKind.Home -> R.drawable.ic_home
    PlaceKind.School -> R.drawable.ic_school
    PlaceKind.Work -> R.drawable.ic_work
    PlaceKind.Other -> R.drawable.ic_pin
    PlaceKind.Shop -> R.drawable.ic_shop
}

@Composable
fun PlacesScreen(
    state: PlacesUiState,
    onBack: () -> Unit,
    onAdd: () -> Unit,
    onEdit: (Long) -> Unit,
    mapStrip: @Composable () -> Unit = {},
) {
    // Night is applied before safeDrawingPadding, so the dark fill reaches under the system bars
    // while the content stays inside them. Scroll comes before the horizontal padding, so the
    // padding is part of the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Night)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RoundIconButton(
                icon = R.drawable.ic_back,
                action = onBack,
                background = CardDark,
                tint = TextPrimary,
            )
            Spacer(Modifier.size(12.dp))
            Text(
                stringResource(R.string.places_title),
                style = HbType.hero,
                color = TextPrimary,
                modifier = Modifier.weight(1f),
            )
        }

        // With no rows, the map strip is replaced by the empty message, and the list card further
        // down is skipped too.
        if (state.rows.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .clip(HbShape.card)
                    .background(MapTile),
            ) {
                // The map content is drawn first, so the place art drawn after it sits on top in
                // the top-end corner.
                mapStrip()
                // PlaceDistance.reference may return null, so this falls back to the first row's
                // place. The strip therefore always has art to show while rows exist.
                val reference = PlaceDistance.reference(state.rows.map { it.place })
                    ?: state.rows.first().place
                Hb3D(
                    res = PlaceArt.of(reference.kind).res,
                    size = 52.dp,
                    modifier = Modifier.align(Alignment.TopEnd).padding(10.dp),
                )
            }
            Spacer(Modifier.height(16.dp))
        } else {
            Text(
                stringResource(R.string.places_empty),
                style = HbType.body,
                color = TextSecondary,
                modifier = Modifier.padding(vertical = 12.dp),
            )
        }

        // This second lookup has no fallback. Here a null reference means distances are left out
        // of the subtitles, rather than some place being chosen.
        val reference = PlaceDistance.reference(state.rows.map { it.place })
        if (state.rows.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(HbShape.card)
                    .background(CardDark),
            ) {
                state.rows.forEachIndexed { i, row ->
                    if (i > 0) HorizontalDivider(color = LineDark)
                    val place = row.place
                    // Clickable is applied before the padding and minimum height, so the whole
                    // padded row is the tap target. When canEdit is false, the plain Modifier
                    // leaves the row with no click handling.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (state.canEdit) {
                                    Modifier.clickable { onEdit(place.id) }
                                } else {
                                    Modifier
                                },
                            )
                            .heightIn(min = 66.dp)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        val art = PlaceArt.of(place.kind)
                        TintIcon(res = art.res, tint = art.tint)
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                place.name,
                                style = HbType.rowTitle,
                                color = TextPrimary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            // The branches are checked in order. A non-default place with no
                            // reference gets no subtitle. A non-default place that is not the
                            // reference shows its distance from the reference and the reference's
                            // name. A default place shows the default-home label. The only case
                            // left for else is a non-default place that is itself the reference,
                            // since it would be measuring its distance to itself.
                            val subtitle = when {
                                !place.isDefault && reference == null -> null
                                !place.isDefault && reference != null && reference.id != place.id -> stringResource(
                                    R.string.places_from_home,
                                    PlaceDistance.format(PlaceDistance.metres(reference, place)),
                                    reference.name,
                                )
                                place.isDefault -> stringResource(R.string.places_default_home)
                                else -> null
                            }
                            if (subtitle != null) {
                                Text(
                                    subtitle,
                                    style = HbType.meta,
                                    color = TextSecondary,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                        Row {
                            // Each avatar is shifted left by 8 dp per index so they overlap: j =
                            // 0, 1, 2 move by 0, -8 and -16 dp. The offset changes only where they
                            // are drawn, so the Row still takes 30 dp of layout width for each
                            // member.
                            row.here.forEachIndexed { j, member ->
                                val label = stringResource(R.string.places_here_now, member.displayName)
                                // The 2 dp border in the card colour, applied before the 2 dp
                                // padding, leaves 30 - 2 × 2 = 26 dp inside, which is the avatar
                                // size. Each member then appears as a ring cut out of the card.
                                Box(
                                    modifier = Modifier
                                        .offset(x = (-8 * j).dp)
                                        .size(30.dp)
                                        .border(2.dp, CardDark, CircleShape)
                                        .padding(2.dp)
                                        .semantics {
                                            // Each avatar has a description naming who is here,
                                            // because the avatar image alone tells a screen reader
                                            // nothing.
                                            contentDescription = label
                                        },
                                    contentAlignment = Alignment.Center,
                                ) {
                                    MemberAvatar(
                                        name = member.displayName,
                                        colour = member.colour,
                                        size = 26.dp,
                                        ringColor = CardDark,
                                        picture = member.picture,
                                    )
                                }
                            }
                        }
                        // Arrow only when the row actually opens the place
                        if (state.canEdit) {
                            Icon(
                                painterResource(R.drawable.ic_arrow_right),
                                null,
                                tint = TextMuted,
                                modifier = Modifier.size(18.dp),
                            )
                        }
                    }
                }
            }
        }
        // The add action is offered only to users who can edit, matching the tappable rows above.
        if (state.canEdit) {
            Spacer(Modifier.height(16.dp))
            // The gradient is clipped to the row shape before it is painted. Clickable comes last,
            // so the ripple also stays inside the rounded shape.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .clip(HbShape.row)
                    .background(Brush.linearGradient(listOf(LimeLight, LimeDeep)))
                    .clickable(onClick = onAdd),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // The icon has no content description because the text beside it already names the
                // action.
                Icon(
                    painterResource(R.drawable.ic_plus),
                    null,
                    tint = Ink,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.size(8.dp))
                Text(
                    stringResource(R.string.places_add),
                    style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold),
                    color = Ink,
                )
            }
        }
        // This trailing space keeps the last element clear of the bottom edge when the screen is
        // scrolled to its end.
        Spacer(Modifier.height(24.dp))
    }
}
