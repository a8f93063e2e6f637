package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// It defines the page count for the week pager, the grey used on phones, and the width of the time column.
private const val WEEK_PAGES = 10_000

/**
 * The leading FF is the alpha byte, so this grey is fully opaque.
 */
private val PhoneGrey = Color(0xFF5D6470)
private val TIME_COLUMN = 84.dp
