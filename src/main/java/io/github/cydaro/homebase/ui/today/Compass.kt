package io.github.cydaro.homebase.ui.today

/**
 * Angle math for the compass: where a bearing sits on screen, the shortest
 * turn between two angles, and smoothing of successive readings.
 */
object Compass {

    /** Normalize an angle to the half-open range [0, 360). */
    private fun norm(a: Float): Float = ((a % 360f) + 360f) % 360f

    /**
     * Where a bearing sits on screen, measured clockwise from straight ahead.
     * Range is [0, 360).
     */
    fun onScreen(bearing: Float, heading: Float): Float = norm(bearing - heading)

    /**
     * The signed turn from [from] to [to] along the shortest way around: never
     * more than half a circle, negative meaning anticlockwise on a compass.
     */
    fun shortestTurn(from: Float, to: Float): Float {
        // Kotlin % keeps the dividend's sign, so adding 360 first maps -20 to 340.
        val delta = ((to - from) % 360f + 360f) % 360f
        // Exactly 180 stays positive; from 10 to 350 gives -20.
        return if (delta > 180f) delta - 360f else delta
    }

    /**
     * One smoothing step toward [next], given the bearing being displayed.
     * Takes [shortestTurn] so a reading of 350° followed by 10° swings through
     * 0° rather than all the way back around. [factor] of 0 holds still, 1
     * snaps to the new value.
     */
    fun smooth(previous: Float?, next: Float, factor: Float): Float {
        // With no earlier reading, the first value is shown directly.
        if (previous == null) return norm(next)
        // From 350 toward 10 with factor 0.5 gives 360, normalized to 0.
        return norm(previous + shortestTurn(previous, next) * factor)
    }
}
