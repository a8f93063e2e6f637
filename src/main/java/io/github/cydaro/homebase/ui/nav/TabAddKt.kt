@file:JvmName("TabAddKt")

package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.staticCompositionLocalOf

/** The tab the tree below it belongs to; null outside any tab. */
val LocalTabAdd = staticCompositionLocalOf<TabAdd?> { null }

/**
 * Publishes [action] as the enclosing tab's add action via [LocalTabAdd], or —
 * when not inside any tab — renders an ordinary [fab].
 */
@Composable
fun TabAddOrFab(action: () -> Unit, fab: @Composable () -> Unit) {
    val add = LocalTabAdd.current
    // Outside a tab no scaffold reads the action, so the fab is drawn instead.
    if (add == null) {
        fab()
        return
    }
    // Re-runs whenever [add] or [action] changes.
    DisposableEffect(add, action) {
        // Overwrites any earlier action, so the most recently run effect wins.
        add.action = action
        // Only clear our own action: a newer one may already have been published.
        onDispose {
            if (add.action === action) add.action = null
        }
    }
}
