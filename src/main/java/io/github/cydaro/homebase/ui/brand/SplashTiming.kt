package io.github.cydaro.homebase.ui.brand

/**
 * Timings of the splash, and the rule for how long it stays on screen.
 */
object SplashTiming {
    /** The shortest time the splash is shown, even when loading finishes earlier. */
    const val MIN_SHOW_MS = 2_000L

    const val HOUSE_DELAY_MS = 350

    /** A single orbit lap around the inner area. */
    const val ORBIT_LAP_MS = 2_400

    const val RING_DRAW_MS = 700

    const val HOUSE_POP_MS = 550

    const val FADE_IN_MS  = 450

    const val FADE_OUT_MS = 350

    /**
     * Stays while loading or before 2000 ms. Finished loading at 1500 ms still shows; at 2500 ms
     * it waits only on loading.
     */
    fun keepShowing(elapsedMs: Long, loading: Boolean): Boolean =
        loading || elapsedMs < MIN_SHOW_MS
}
