/*
 * Forwards each Int it receives to setHijriOffset on the wrapped view model.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel

internal class CalendarSetHijriOffset(
    private val viewModel: CalendarSettingsViewModel,
) : (Int) -> Unit by viewModel::setHijriOffset
