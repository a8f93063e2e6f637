/*
 * Draws a tick whose points and stroke width are fractions of the canvas size, so the shape scales
 * with the size parameter.
 */
package io.github.cydaro.homebase.ui.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Round-capped "tick" drawn as a two-segment path on a Canvas, tagged
 * "tick_mark".
 */
@Composable
fun TickMark(
    color: Color,
    size: Dp = 12.dp,
    modifier: Modifier = Modifier
) {
    Canvas(modifier.size(size).testTag("tick_mark")) {
        // this.size is the canvas Size in pixels; a bare size would resolve to the Dp parameter.
        val w = this.size.width
        val h = this.size.height
        val path = Path().apply {
            // At 100 by 100 px the points are (14,54), (40,78), (86,26), stroke 16 px wide.
            moveTo(w * 0.14f, h * 0.54f)
            lineTo(w * 0.40f, h * 0.78f)
            lineTo(w * 0.86f, h * 0.26f)
        }
        // Width alone sets stroke thickness.
        drawPath(
            path = path,
            color = color,
            style = Stroke(
                width = w * 0.16f,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
        )
    }
}
