package io.github.cydaro.homebase.ui.map

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp

/** Framing math for the map camera. [padding] is the chrome inset the camera fit clears. */
object MapFraming {
    val TOP = 96.dp        // top chrome inset
    val BOTTOM = 200.dp    // bottom chrome inset
    val padding = PaddingValues(top = TOP, bottom = BOTTOM)
    /** Share of the clear area the pins' span must stay below to count as huddled. */
    const val ZOOM_IN_BELOW = 0.4f
    /** Margin every pin keeps around the clear viewport edges. */
    val MARKER_MARGIN = 64.dp
    /** Half the rendered pin. */
    val MARKER_HALF = 34.dp
    /** Anchor of the pin bitmap: its center. */
    val MARKER_ANCHOR = Offset(0.5f, 0.5f)

    /**
     * Does any pin lie outside the clear area? The clear area is the map minus the [top] and
     * [bottom] chrome insets, shrunk by [margin] on every side.
     */
    fun outsideClearArea(
        points: List<Pair<Int, Int>>,
        width: Int, height: Int,
        top: Int, bottom: Int,
        margin: Int,
    ) = points.any { (x, y) ->
        x < margin || x > width - margin ||
            y < top + margin || y > height - bottom - margin
    }

    /**
     * Should the fit zoom in? Only when [zoom] is more than half a level short of [closest] and
     * the pins span less than 40% of the clear area's width and height.
     */
    fun huddledInMiddle(
        points: List<Pair<Int, Int>>,
        width: Int, height: Int,
        top: Int, bottom: Int,
        margin: Int,
        zoom: Float,
        closest: Float,
    ): Boolean {
        // maxOf throws on an empty list, so no pins means no zoom-in. Also false once zoom is
        // within half a level of closest.
        if (points.isEmpty() || zoom >= closest - 0.5f) return false
        val maxW = width - 2 * margin
        // The clear height is 2000 - 100 - 200 - 2 * 50 = 1600 px, so the pins' vertical span must
        // stay under 640 px.
        val maxH = height - top - bottom - 2 * margin
        val spanX = points.maxOf { it.first } - points.minOf { it.first }
        val spanY = points.maxOf { it.second } - points.minOf { it.second }
        // Both spans must be strictly below 40%. A negative clear size always gives false.
        return spanX < maxW * 0.4f && spanY < maxH * 0.4f
    }
}
