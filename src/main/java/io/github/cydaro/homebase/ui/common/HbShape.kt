package io.github.cydaro.homebase.ui.common

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Corner radii shrink with element size: hero 28, card 22, row 16, pill 10 dp.
 */
object HbShape {
    val hero = RoundedCornerShape(28.dp)
    val card = RoundedCornerShape(22.dp)
    val row = RoundedCornerShape(16.dp)
    val pill = RoundedCornerShape(10.dp)

    // The same shapes under the capitalised names some screens use. Fields, so their names don't
    // clash with the getters above on the JVM.
    @JvmField val Hero: RoundedCornerShape = hero
    @JvmField val Card: RoundedCornerShape = card
    @JvmField val Row: RoundedCornerShape = row
    @JvmField val Pill: RoundedCornerShape = pill
}

/** The shape of dialogs: the card corner. */
val cardShape: Shape = HbShape.card

/** The shape of buttons and text fields: the row corner. */
val buttonShape: Shape = HbShape.row
