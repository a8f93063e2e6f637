package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.Composable
import io.github.cydaro.homebase.ui.brand.OrbitLogo

/**
 * Each lambda is built once, when this object is first used.
 */
internal object ComposableSingletons {
    // Brand logo with every argument but the first left at its default, shown while Today waits for the family.
    val todayLoadingLogo: @Composable () -> Unit = {
        OrbitLogo(true)
    }
    /**
     * Same call as todayLoadingLogo, but held as a separate lambda instance, shown while the profile waits for its member.
     */
    val profileLoadingLogo: @Composable () -> Unit = {
        OrbitLogo(true)
    }
}
