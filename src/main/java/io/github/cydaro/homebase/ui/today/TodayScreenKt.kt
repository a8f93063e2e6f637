package io.github.cydaro.homebase.ui.today

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.ui.theme.ink

// This part of the file holds the drawing routine for the orbit graphic, which paints the
// rings, the pulse waves, the compass markers and the heading arrow onto the canvas.
private fun DrawScope.drawOrbit(
    radii: List<Dp>,
    groups: List<CompassGroup>,
    phase: State<Float>,
    target: State<Float?>,
    heading: State<Float>,
) {
    val stroke = 2.dp.toPx()
    // Needs at least three radii. The main ring's radius is also the pulse's full reach, so each
    // wave grows from the centre out to that ring.
    val period = radii[2].toPx()

    // Backdrop disc behind the rings.
    drawCircle(color = Color.White.copy(alpha = 0.3f), radius = size.minDimension / 2f)

    // Only index 2, the main ring, is dashed and drawn stronger.
    radii.forEachIndexed { i, r ->
        val main = i == 2
        drawCircle(
            color = ink.copy(alpha = if (main) 0.3f else 0.16f),
            radius = r.toPx(),
            style = Stroke(
                width = stroke,
                pathEffect = if (main) PathEffect.dashPathEffect(floatArrayOf(14f, 12f)) else null,
            ),
        )
    }

    // Expanding pulse, two staggered waves.
    listOf(phase.value, (phase.value + 0.5f) % 1f).forEach { ph ->
        drawCircle(
            color = ink.copy(alpha = (1f - ph) * 0.20f),
            radius = ph * period,
            style = Stroke(width = 2.dp.toPx()),
        )
    }

    // Compass groups: a ray from the centre plus a chip that breathes with the pulse.
    groups.forEach { g ->
        val end = center + Offset(g.xDp.dp.toPx(), g.yDp.dp.toPx())
        // Ray alpha falls from 0.40 at phase 0 to 0.18 at phase 1.
        drawLine(
            color = ink.copy(alpha = 0.18f + (1f - phase.value) * 0.22f),
            start = center,
            end = end,
            strokeWidth = 1.5.dp.toPx(),
            cap = StrokeCap.Round,
        )
        // The chip grows from 15dp at phase 0 to 25dp at phase 1 while its alpha fades from 0.35
        // to 0, so it vanishes at full size.
        val reach = (15.dp.toPx() + 10.dp.toPx() * phase.value)
        drawCircle(
            color = Color.White.copy(alpha = 0.35f * (1f - phase.value)),
            radius = reach,
            center = end,
        )
    }

    // Heading arrow at the rim, rotated about the centre; drawn only while a target is set.
    if (target.value != null) {
        val deg = Compass.onScreen(0f, heading.value)
        withTransform({ rotate(deg, center) }) {
            val halfH = size.minDimension / 2f
            val halfW = 5.dp.toPx()
            val depth = 9.dp.toPx()
            drawPath(
                path = Path().apply {
                    // The tip sits 1dp inside the backdrop rim; the base is 9dp inward and 10dp
                    // wide, drawn pointing up before the rotation.
                    moveTo(center.x, center.y - halfH + 1.dp.toPx())
                    lineTo(center.x + halfW, center.y - halfH + depth)
                    lineTo(center.x - halfW, center.y - halfH + depth)
                    close()
                },
                color = ink,
            )
        }
    }
}
