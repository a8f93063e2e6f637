package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.SharingSettingsViewModel
import java.time.Duration

/**
 * Builds the Settings screen's pause-sharing callback: pauses sharing for the given [duration].
 */
internal class SharingSettingsPause(private val viewModel: SharingSettingsViewModel) : (Duration) -> Unit {
    /**
     * The duration is forwarded unchecked, so zero or negative values reach pause as given.
     */
    override fun invoke(duration: Duration) = viewModel.pause(duration)
}
