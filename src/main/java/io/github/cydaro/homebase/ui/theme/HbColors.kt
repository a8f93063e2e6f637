package io.github.cydaro.homebase.ui.theme

import androidx.compose.ui.graphics.Color

/** The Homebase palette for one appearance, light or dark as told by [HbColors.isDark]. */
data class HbColors(
    val isDark: Boolean,
    val bg: Color,
    val card: Color,
    val raised: Color,
    val line: Color,
    val text1: Color,
    val text2: Color,
    val text3: Color,
    val limeInk: Color,
    val danger: Color,
    val warn: Color,
    val paidBg: Color,
    val paid: Color,
    val dueBg: Color,
    val due: Color,
    val walletTop: Color,
    val walletBottom: Color,
    val nav: Color,
    val tints: Map<HbTint, Pair<Color, Color>>,
)
