package io.github.cydaro.homebase.ui.places

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.mapInk

// Translucent fill and dashed edge of a spot's watched zone.
private val ZoneFill = Color(0x24A3E635)
private val ZoneEdge = Color(0xFF7CB518)

/**
 * A coordinate's *spot*, drawn where it sits on the map: a dashed zone of [diameterDp]
 * (the radius it is watched within), a small anchor dot, and the kind's 3-D icon lifted above
 * it by a stem, with the radius shown underneath.
 */
@Composable
fun PlaceSpot(
    kind: PlaceKind,
    radiusM: Int,
    diameterDp: Float,
    moving: Boolean,
    modifier: Modifier = Modifier,
) {
    // Goes to 8dp while moving and back to 0 after, raising the stem and tile together.
    val lift by animateDpAsState(if (moving) 8.dp else 0.dp, label = "pin-lift")
    // The kind's own label is inserted into the pin's description.
    val iconDescription = stringResource(R.string.place_pin, stringResource(kind.label()))
    // Keeps the zone between 8dp and 2000dp even for zero, negative or very large diameters.
    val size = diameterDp.coerceIn(8f, 2000f).dp
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(size)) {
            drawCircle(ZoneFill)
            drawCircle(
                ZoneEdge,
                style = Stroke(
                    width = 2.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(7.dp.toPx(), 5.dp.toPx())),
                ),
            )
        }
        SpotPin3D(PlaceArt.of(kind).res, iconDescription, lift)
        // The offset is half the zone plus 12dp, so the label sits below the dashed edge. With a
        // 100dp zone it is 62dp below centre.
        Text(
            stringResource(R.string.places_radius, radiusM),
            modifier = Modifier
                .offset(y = size / 2 + 12.dp)
                .shadow(3.dp, RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .padding(horizontal = 7.dp, vertical = 3.dp),
            color = mapInk,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}

/**
 * The tip of a spot pin — the point a marker's *position* is measured from, as a fraction of
 * the pin's height.
 */
const val SPOT_ANCHOR_Y = 0.835443f

/** A spot's 3-D icon on its own stem: the icon floats at [lift], the stem runs down to the ground. */
@Composable
fun SpotPin3D(res: Int, label: String, lift: Dp = 0.dp) {
    // The anchor dot: the coordinate itself.
    Box(
        Modifier.size(10.dp).clip(CircleShape).background(mapInk)
            .border(2.dp, Color.White, CircleShape),
    )
    // In the centring parent, shifting this stem up by half its height puts its bottom on the
    // anchor dot. With lift 8dp it is 26dp tall, moved up 13dp, and spans from 26dp above the
    // centre down to the centre.
    Canvas(Modifier.size(width = 3.dp, height = 18.dp + lift).offset(y = -(9.dp + lift / 2))) {
        drawLine(
            mapInk,
            Offset(size.width / 2, 0f),
            Offset(size.width / 2, size.height),
            strokeWidth = size.width,
        )
    }
    // 24dp is half the 48dp tile, so the tile's bottom meets the stem's top, 18dp plus lift above
    // the anchor.
    Box(
        Modifier
            .offset(y = -(18.dp + lift + 24.dp))
            .size(48.dp)
            .shadow(8.dp, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        Hb3D(res, 36.dp)
    }
}

/**
 * The same spot pin in a flat style — dark rounded icon tile, stem and anchor dot, lime glyph.
 */
@Composable
fun SpotPin(icon: Int, label: String, lift: Dp = 0.dp) {
    // This emits three siblings with no layout of its own. The offsets only line up inside a
    // parent that centres them on one point, as PlaceSpot's Box does.
    Box(
        Modifier.size(10.dp).clip(CircleShape).background(mapInk)
            .border(2.dp, Color.White, CircleShape),
    )
    Canvas(Modifier.size(width = 3.dp, height = 18.dp + lift).offset(y = -(9.dp + lift / 2))) {
        drawLine(
            mapInk,
            Offset(size.width / 2, 0f),
            Offset(size.width / 2, size.height),
            strokeWidth = size.width,
        )
    }
    // Same rule as the 3-D pin: 20dp is half the 40dp tile, so it sits on the stem's top.
    Box(
        Modifier
            .offset(y = -(18.dp + lift + 20.dp))
            .size(40.dp)
            .shadow(8.dp, RoundedCornerShape(14.dp))
            .clip(RoundedCornerShape(14.dp))
            .background(mapInk)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        // No description here because the tile's semantics already carry the label.
        Icon(painterResource(icon), null, Modifier.size(20.dp), tint = lime)
    }
}

/**
 * A compact spot pin: icon tile, stem and anchor dot stacked in a column.
 */
@Composable
fun SpotPinMarker(icon: Int) {
    Column(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(14.dp)).background(mapInk),
            contentAlignment = Alignment.Center,
        ) {
            Icon(painterResource(icon), null, Modifier.size(20.dp), tint = lime)
        }
        Box(Modifier.size(width = 3.dp, height = 13.dp).background(mapInk))
        Box(
            Modifier.size(10.dp).clip(CircleShape).background(mapInk)
                .border(2.dp, Color.White, CircleShape),
        )
    }
}

/** The string resource naming this kind of place. */
fun PlaceKind.label(): Int = when (this) {
    // This when has no else, so a new PlaceKind won't compile until it gets a label here.
    PlaceKind.Home -> R.string.place_kind_home
    PlaceKind.School -> R.string.place_kind_school
    PlaceKind.Work -> R.string.place_kind_work
    PlaceKind.Other -> R.string.place_kind_other
    PlaceKind.Shop -> R.string.place_kind_shop
}
