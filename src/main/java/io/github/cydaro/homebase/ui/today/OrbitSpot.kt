package io.github.cydaro.homebase.ui.today

/**
 * One member on the Today radar: the ring [bucket] (0 with you, 1 nearby, 2 far) and the
 * [bearing] from the reference point, in degrees clockwise from north.
 */
data class OrbitSpot(val memberId: Long, val bucket: Int, val bearing: Float)
