/*
 * Delegates invocation with a String to setState on the view model bound at construction.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel

internal class CalendarSetState(
    private val viewModel: CalendarSettingsViewModel,
) : (String) -> Unit by viewModel::setState
