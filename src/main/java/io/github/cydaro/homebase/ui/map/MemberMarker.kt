/*
 * Draws one member's map marker as a vertical stack: an optional spacer, a padded box holding the
 * round avatar with its overlay badges, and an optional title pill. The avatar's ring colour is
 * picked by precedence from the SOS, selected and stale flags. The SOS pill sits on the avatar's
 * top edge. The speed and battery badges are placed at the same bottom-right spot, so at most one
 * of them shows. The output depends only on the parameters passed in, with no state kept between
 * calls.
 */
package io.github.cydaro.homebase.ui.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import io.github.cydaro.homebase.sos.sosRed
import io.github.cydaro.homebase.ui.common.parseColour
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.mapInk
import io.github.cydaro.homebase.ui.theme.mapPaper
import io.github.cydaro.homebase.ui.today.warn

/** Fixed height reserved for the label so the photo stays centred above it. */
private val LabelHeight = 22.dp

/**
 * The round member marker on the map: a white frame with a colour fill carrying the member's
 * initial or photo. [label] adds a small title strip beneath; [drivingKmh] overlays a car badge
 * with the speed.
 */
@Composable
fun MemberMarker(
    name: String,
    colour: String,
    battery: Int? = null,
    selected: Boolean = false,
    stale: Boolean = false,
    sos: Boolean = false,
    drivingKmh: Int? = null,
    /** The member's profile photo painter; null falls back to the name's initial. */
    photo: Painter? = null,
    /** A title shown as a small strip beneath the marker. */
    label: String? = null,
) {
    // When a label is shown, a spacer of the same height above it balances the strip below so the
    // avatar stays centred.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        if (label != null) Spacer(Modifier.size(LabelHeight))
    // The 26dp side padding leaves room for the badges, which are pushed 24dp past the avatar's
    // right edge. Padding both sides equally keeps the avatar centred. The 6dp vertical padding
    // gives room for the SOS pill's 4dp upward shift.
    Box(Modifier.padding(horizontal = 26.dp, vertical = 6.dp), contentAlignment = Alignment.TopStart) {
        // The first true branch wins, so sos outranks selected, which outranks stale. With sos and
        // selected both true, the ring is red.
        val ring = when {
            sos -> Modifier.border(4.dp, sosRed, CircleShape)
            selected -> Modifier.border(4.dp, lime, CircleShape)
            stale -> Modifier.border(3.dp, warn, CircleShape)
            else -> Modifier
        }
        // The border draws over the white frame. With a 4dp ring the inset grows to 7dp, and with
        // the 3dp stale ring it stays at 6dp, so both leave 3dp of white between ring and fill.
        // The coloured disc is therefore 38dp across (52 − 2×7) when SOS or selected, and 40dp
        // otherwise.
        Box(
            modifier = Modifier
                .size(52.dp)
                .shadow(8.dp, CircleShape)
                .then(ring)
                .clip(CircleShape)
                .background(Color.White)
                .padding(if (sos || selected) 7.dp else 6.dp)
                .clip(CircleShape)
                .background(parseColour(colour)),
            contentAlignment = Alignment.Center,
        ) {
            if (photo != null) {
                // The photo is cropped to fill the inner circle, and the Box's second clip makes
                // it round.
                Image(
                    painter = photo,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // Leading spaces are trimmed before the first character is taken, so "  anna"
                // shows "A". A blank name shows no letter, only the colour fill.
                Text(
                    text = name.trim().take(1).uppercase(),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
        if (sos) {
            // The pill is centred on the top edge of the padded box's content and raised 4dp, so
            // it overlaps the top of the ring.
            Text(
                text = "SOS",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = (-4).dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(sosRed)
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
        if (drivingKmh != null) {
            // The badge starts at the avatar's bottom-right corner, then moves 24dp right and 4dp
            // down, so it hangs off the marker's lower right.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = 24.dp, y = 4.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(mapInk)
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_car),
                    contentDescription = null,
                    modifier = Modifier.size(11.dp),
                    tint = lime,
                )
                // The speed number is passed unchanged as the format argument of the speed string
                // resource.
                Text(
                    text = stringResource(R.string.where_speed_badge, drivingKmh),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
        // Battery badge — only when we have a level. Suppressed while driving: speed takes the badge.
        battery?.takeIf { drivingKmh == null }?.let {
            // The modifier chain here is the same as the speed badge's, so both would draw on the
            // same spot. The level is shown as given, with no clamping, so 85 becomes "85%".
            Text(
                text = "$it%",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = 24.dp, y = 4.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(mapInk)
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
        // Label strip — a small pill beneath the marker, truncated at 120dp.
        if (label != null) {
            // The fixed height matches the spacer above the avatar, which keeps the column
            // balanced. The top padding sits outside the shadow and background, leaving a 2dp gap,
            // so the visible pill is 20dp tall. Its 2dp inner vertical padding plus a 14sp line
            // fit inside that height on one line.
            Text(
                text = label,
                modifier = Modifier
                    .height(LabelHeight)
                    .widthIn(max = 120.dp)
                    .padding(top = 2.dp)
                    .shadow(3.dp, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .background(mapPaper)
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                color = mapInk,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
