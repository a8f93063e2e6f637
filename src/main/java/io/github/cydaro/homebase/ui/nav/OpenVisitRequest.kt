/*
 * Takes a pending visit request, copies it into local open-visit state and clears the shared
 * request so it is acted on once.
 */
package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** Drains a one-shot request to open a visit. */
@Composable
internal fun openVisitRequest(askVisit: State<Long?>, navRequests: NavRequests, visitOpen: MutableState<Long?>) {
    // Keyed on the requested id, so the effect runs again only when that value changes.
    LaunchedEffect(askVisit.value) {
        val visit = askVisit.value
        // A null request means nothing is pending.
        if (visit != null) { visitOpen.value = visit; navRequests.openVisit.value = null }
    }
}
