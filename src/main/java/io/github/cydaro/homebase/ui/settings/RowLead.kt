package io.github.cydaro.homebase.ui.settings

import androidx.compose.ui.graphics.Color

import io.github.cydaro.homebase.ui.theme.HbTint

/**
 * The leading icon tile of a settings row. The two forms are mutually exclusive at the type level
 * — a row carries either a **line icon** in a hue-tinted tile, or a **3D object** image filling
 * the square tile, but never both.
 */
sealed interface RowLead {
    /** A stroked line drawable in a hue-tinted, rounded-square tile. */
    data class Line(val icon: Int, val tint: HbTint, val color: Color? = null) : RowLead

    /** A 3D object image filling the rounded-square tile (square crop). */
    data class Object(val res: Int, val tint: HbTint) : RowLead
}
