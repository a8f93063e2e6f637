package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.sos.SosViewModel

/** Raises an SOS when requested. */
internal suspend fun raiseIfRequested(raise: Boolean, sos: SosViewModel) {
    // When raise is false, this returns at once without touching sos.
    if (raise) sos.raise()
}
