/*
 * Draws a group of members who are moving together in three places: a marker on the map, a
 * tappable list row and a detail sheet. All three read the same `MovingTogether.Group`. Its `rows`
 * supply the avatars and first names, and its nullable `where` decides between naming a place or
 * street and showing the shared `kmh` speed. The sheet also reads each row's own location for a
 * per-member line, and it reports taps by member id through `onPick`. None of these composables
 * hold state; the caller passes `now` to the chip and sheet so that relative times are measured
 * against one instant.
 */
package io.github.cydaro.homebase.ui.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.getPicture
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.parseColour
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.lineDark
import io.github.cydaro.homebase.ui.theme.mapInk
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

import java.time.Instant

/** The member's first name: the display name up to the first space. */
private fun MemberMapRow.first(): String = member.displayName.substringBefore(' ')

/** First names joined for the title; the last name is placed by a string resource. */
@Composable
private fun groupTitle(group: MovingTogether.Group): String {
    // Names are cut at the first space, so "Mary Ann Lee" becomes "Mary" and a name with no space
    // stays whole. For "Ann", "Bo" and "Cy" the resource gets "Ann, Bo" and "Cy". With a single
    // row the first argument is empty. `last()` throws on a group with no rows, so callers must
    // pass at least one.
    val names = group.rows.map { it.first() }
    return stringResource(
        R.string.group_names,
        names.dropLast(1).joinToString(", "),
        names.last()
    )
}

/** The map marker for a co-moving group: overlapping avatars in a white ring plus a where-pill. */
@Composable
fun GroupMarker(
    group: MovingTogether.Group,
    selected: Boolean = false,
    /** Real profile pictures, by member id. */
    photos: Map<Long, Painter> = emptyMap()
) {
    // The outer 6dp padding leaves room around the shadow and for the pill that is shifted below
    // the avatar row.
    Box(modifier = Modifier.padding(6.dp)) {
        // Clipping after the shadow keeps the white background inside the 30dp pill shape. The
        // selection border is drawn inside that clip. The negative spacing overlaps each 40dp
        // avatar by 12dp, so four avatars span 40*4 - 12*3 = 124dp before the 4dp padding.
        Row(
            modifier = Modifier
                .shadow(8.dp, RoundedCornerShape(30.dp))
                .clip(RoundedCornerShape(30.dp))
                .background(Color.White)
                .then(
                    if (selected) Modifier.border(3.dp, lime, RoundedCornerShape(30.dp)) else Modifier
                )
                .padding(4.dp),
            horizontalArrangement = Arrangement.spacedBy((-12).dp),
            verticalAlignment = Alignment.Top
        ) {
            // At most four avatars are drawn; larger groups show only their first four rows.
            for (row in group.rows.take(4)) {
                // A 40dp white circle padded by 3dp and clipped again gives a 34dp circle in the
                // member's colour, which leaves a 3dp white ring around each avatar.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .padding(3.dp)
                        .clip(CircleShape)
                        .background(parseColour(row.member.colour)),
                    contentAlignment = Alignment.Center
                ) {
                    // A photo, when one is supplied for the member's id, is cropped to fill the
                    // coloured circle and hides it.
                    val photo = photos[row.member.id]
                    if (photo != null) {
                        Image(
                            painter = photo,
                            contentDescription = null,
                            modifier = Modifier.matchParentSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // Without a photo, the first character of the trimmed display name is
                        // shown in upper case; a blank name gives empty text.
                        Text(
                            text = row.member.displayName.trim().take(1).uppercase(),
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            }
        }
        // The where-pill hangs off the bottom edge.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = 10.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(mapInk)
                .padding(horizontal = 6.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The `is` checks are tested before `null`. Any other non-null `Where` subtype falls
            // to the generic "here" label with a pin icon.
            val (icon, text) = when (val where = group.where) {
                is Where.At -> R.drawable.ic_home to where.place
                is Where.Near -> R.drawable.ic_pin to where.street
                // No resolved where to name, so the shared speed is shown.
                null -> R.drawable.ic_car to stringResource(R.string.where_speed_badge, group.kmh)
                else -> R.drawable.ic_pin to stringResource(R.string.group_here)
            }
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = lime
            )
            // The label is capped at 120dp and one line, so long place or street names end in an
            // ellipsis rather than widening the marker.
            Text(
                text = text,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.widthIn(max = 120.dp)
            )
        }
    }
}

/** A tappable row for a co-moving group. */
@Composable
fun GroupChip(
    group: MovingTogether.Group,
    onClick: () -> Unit,
    now: Instant = Instant.now()
) {
    // If `now` is not passed, it defaults to `Instant.now()`, which is read again on every
    // recomposition.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 64.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Tight overlapping avatars, same recipe as the map's group marker.
        Box {
            // Up to three avatars are drawn, each offset 18dp further right, so each 36dp circle
            // half-covers the previous one. The cardDark 2dp ring separates them visually.
            for ((i, row) in group.rows.take(3).withIndex()) {
                Box(
                    modifier = Modifier
                        .offset(x = (i * 18).dp)
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(cardDark)
                        .padding(2.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Unlike the marker, the photo here comes from `getPicture` for the member
                    // rather than from a map supplied by the caller.
                    MemberAvatar(row.member.displayName, row.member.colour,
                        size = 32.dp,
                        ringColour = cardDark,
                        photo = getPicture(row.member))
                }
            }
            // Reserves the width the offset avatars spread over.
            Box(Modifier.size(((minOf(group.rows.size, 3) - 1) * 18 + 36).dp, 36.dp))
        }
        // The weight lets the text take the width left after the avatars and the optional live
        // pill.
        Column(modifier = Modifier.weight(1f)) {
            // All first names are joined, not just the three shown as avatars. Overflow is cut by
            // the one-line ellipsis.
            Text(
                text = group.rows.joinToString(", ") { it.first() },
                color = textPrimary,
                style = HbType.rowTitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // With no resolved where, the row shows the shared speed and also gets the LivePill at
            // the end of the row.
            if (group.where == null) {
                Text(
                    text = stringResource(R.string.group_together, group.kmh),
                    color = textSecondary,
                    style = HbType.meta,
                    maxLines = 1
                )
            } else {
                // Names the shared where directly.
                Text(
                    text = group.where.chip(now)?.let { c ->
                        listOfNotNull(c.main, c.sub).joinToString(" · ")
                    } ?: stringResource(R.string.group_here),
                    color = textSecondary,
                    style = HbType.meta,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The pill shows only for groups without a where, matching the speed line above.
        if (group.where == null) LivePill()
    }
}

/**
 * The sheet for a tapped group marker: the members' names as the title, the shared "where" beneath,
 * then one row per member, each tappable to that member's sheet.
 */
@Composable
fun GroupSheet(
    group: MovingTogether.Group,
    now: Instant,
    onPick: (Long) -> Unit
) {
    // Dividers and member rows follow the title and where line, all in one column padded 6dp from
    // the sheet edges.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp)) {
        Text(
            text = groupTitle(group),
            color = textPrimary,
            style = HbType.section
        )
        // The wording differs from the marker's pill by using the "at", "near" and "moving"
        // resources. Null is again read as "moving at the shared speed", and unknown subtypes as
        // "here".
        Text(
            text = when (val where = group.where) {
                is Where.At -> stringResource(R.string.where_at_short, where.place)
                is Where.Near -> stringResource(R.string.where_near, where.street)
                // No resolved where to name — the shared speed is the most we know.
                null -> stringResource(R.string.group_moving, group.kmh)
                else -> stringResource(R.string.group_here)
            },
            color = limeInk,
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            modifier = Modifier.padding(top = 2.dp, bottom = 10.dp)
        )

        // All member rows share one clipped card. Dividers go only between rows, because the first
        // row (index 0) skips its divider.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(HbShape.card)
                .background(cardDark)
        ) {
            group.rows.forEachIndexed { i, row ->
                if (i > 0) HorizontalDivider(color = lineDark)
                // Tapping a row passes that member's id to `onPick`; the sheet itself does nothing
                // else on tap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onPick(row.member.id) }
                        .heightIn(min = 56.dp)
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The avatar gets a cardDark ring so that it blends with the card background.
                    MemberAvatar(
                        row.member.displayName,
                        row.member.colour,
                        size = 36.dp,
                        ringColour = cardDark,
                        photo = getPicture(row.member)
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = row.first(),
                            color = textPrimary,
                            style = HbType.rowTitle,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Every row in a sheet's group must carry a location; `!!` throws if one
                        // is missing.
                        val loc = row.location!!
                        // That member's own dwell, when the group is at a place — else when they were last seen.
                        val since = loc.place?.takeIf { group.where is Where.At }
                            ?.let { p ->
                                Where.At(p.name, Instant.parse(p.since)).chip(
                                    now
                                )?.sub
                            }
                            ?: LastSeen.of(Instant.parse(loc.recordedAt), now).label()
                                .replaceFirstChar { it.lowercase() }
                        // A known battery level is combined with the since text through a format
                        // resource; without one, only the since text is shown, in up to two lines.
                        Text(
                            text = loc.battery
                                ?.let { stringResource(R.string.group_member_line, it, since) }
                                ?: since,
                            color = textSecondary,
                            style = HbType.meta,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
    }
}
