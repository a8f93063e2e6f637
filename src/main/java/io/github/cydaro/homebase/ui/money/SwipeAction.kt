package io.github.cydaro.homebase.ui.money

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/** One swipe action: the background's label and colour, the tag, the action. */
internal data class SwipeAction(
    @param:StringRes val label: Int,
    val tag: String,
    val action: LineAction,
    val colour: Color,
)
