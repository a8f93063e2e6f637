package io.github.cydaro.homebase.ui.money

import androidx.annotation.StringRes

/** One entry in a line's menu: the label to show, its tag, what it does, and whether it's destructive. */
data class LineMenuItem(
    @StringRes val label: Int,
    val tag: String,
    val action: LineAction,
    val danger: Boolean = false,
)
