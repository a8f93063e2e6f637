/*
 * Takes a Long and a Boolean and hands both, in order, to setPhoneBusy.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel

internal class CalendarSetPhoneBusy(
    private val viewModel: CalendarSettingsViewModel,
) : (Long, Boolean) -> Unit by viewModel::setPhoneBusy
