/*
 * Turns the Boolean setter setHijri into a plain function value for callers.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel

internal class CalendarSetHijri(
    private val viewModel: CalendarSettingsViewModel,
) : (Boolean) -> Unit by viewModel::setHijri
