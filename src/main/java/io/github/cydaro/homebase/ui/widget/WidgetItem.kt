package io.github.cydaro.homebase.ui.widget

/**
 * One open shopping item as a widget row: its [id] for the tick, its [text] to show.
 */
data class WidgetItem(val id: String, val text: String)
