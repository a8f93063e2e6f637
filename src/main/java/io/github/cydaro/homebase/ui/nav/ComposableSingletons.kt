package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.Composable
import io.github.cydaro.homebase.ui.brand.OrbitLogo

/**
 * Each lambda is built once, when this object is first used.
 */
internal object ComposableSingletons {
    // Brand logo with every argument but the first left at its default.
    val orbitLogo1: @Composable () -> Unit = {
        OrbitLogo(true)
    }
    /**
     * Same call as orbitLogo1, but held as a separate lambda instance.
     */
    val orbitLogo2: @Composable () -> Unit = {
        OrbitLogo(true)
    }
}
