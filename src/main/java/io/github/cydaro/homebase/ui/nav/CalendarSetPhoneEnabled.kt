/*
 * Passes each Boolean it is called with to the view model's setPhoneEnabled.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel

internal class CalendarSetPhoneEnabled(
    private val viewModel: CalendarSettingsViewModel,
) : (Boolean) -> Unit by viewModel::setPhoneEnabled
