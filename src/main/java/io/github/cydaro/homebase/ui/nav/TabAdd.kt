package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A per-tab channel that lets the tab's root screen publish the action of the
 * tab's add button. Provided down the tree via [LocalTabAdd].
 *
 * A state holder rather than a composable parameter: the tab root publishes its
 * action with [TabAddOrFab], and the scaffold hosting the bar reads it.
 */
class TabAdd {
    /** The tab root's add action; null while none is published. */
    var action: (() -> Unit)? by mutableStateOf(null)
}
