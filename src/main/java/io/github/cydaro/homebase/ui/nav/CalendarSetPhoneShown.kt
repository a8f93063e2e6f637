/*
 * Forwards a Long and a Boolean, in the same order, to setPhoneShown.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel

internal class CalendarSetPhoneShown(
    private val viewModel: CalendarSettingsViewModel,
) : (Long, Boolean) -> Unit by viewModel::setPhoneShown
