package io.github.cydaro.homebase.ui.common

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Corner radii shrink with element size: hero 28, card 22, row 16, pill 10 dp.
 */
object HbShape {
    val hero = RoundedCornerShape(28.dp)
    val card = RoundedCornerShape(22.dp)
    val row = RoundedCornerShape(16.dp)
    val pill = RoundedCornerShape(10.dp)
}
