package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import io.github.cydaro.homebase.ui.places.PlaceEditorState

/** Pops the editor once it reports a successful save. */
internal fun popBackStackIfSaved(nav: NavHostController, stateDelegate: State<PlaceEditorState>) {
    // Reads the current value on each call, so every call while saved is true pops again.
    if (stateDelegate.value.saved) nav.popBackStack()
}
