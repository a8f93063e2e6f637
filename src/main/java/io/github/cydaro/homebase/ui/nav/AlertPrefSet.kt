/*
 * Acts as an AlertPref callback that passes each value to viewModel.set unchanged.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.places.AlertPref
import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel

internal class AlertPrefSet(
    private val viewModel: AlertPrefsViewModel,
) : (AlertPref) -> Unit by viewModel::set
