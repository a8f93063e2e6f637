package io.github.cydaro.homebase.ui.common

import androidx.compose.ui.graphics.Color

/**
 * One button revealed by swiping a row: its label, tag, colour and click action.
 */
data class SwipeButton(
    val label: String,
    val tag: String,
    val colour: Color,
    val onClick: () -> Unit,
)
