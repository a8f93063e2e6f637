package io.github.cydaro.homebase.ui.update

import io.github.cydaro.homebase.data.update.AvailableUpdate

/**
 * Pure gate logic for the forced update:
 *  - [required]: whether the available update mandates an upgrade at all.
 *  - [locks]: whether the app is held on the update screen right now. An
 *    SOS screen or a running SOS always takes priority over the gate.
 */
object ForcedUpdate {

    /** True only when [update] mandates an install that [installed] does not satisfy. */
    fun required(update: AvailableUpdate?, installed: Int): Boolean = when {
        // No update info means nothing is mandated. Only a strictly higher required code forces an
        // upgrade: required 42 with installed 42 gives false, 43 gives true.
        update == null -> false
        else -> update.requiredVersionCode > installed
    }

    /**
     * @param onSosScreen the SOS screen is currently shown.
     * @param sosRunning an SOS is currently in progress.
     */
    fun locks(
        update: AvailableUpdate?,
        installed: Int,
        onSosScreen: Boolean,
        sosRunning: Boolean,
    ): Boolean =
        required(update, installed) && !onSosScreen && !sosRunning
}
