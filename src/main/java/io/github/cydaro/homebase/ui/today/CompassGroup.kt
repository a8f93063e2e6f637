package io.github.cydaro.homebase.ui.today

/** Members shown together at one position, given in dp. */
data class CompassGroup(val memberIds: List<Long>, val xDp: Float, val yDp: Float)
