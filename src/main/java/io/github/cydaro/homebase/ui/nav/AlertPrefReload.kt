/*
 * Forwards each no-argument call to the given view model's reload.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel

internal class AlertPrefReload(
    private val viewModel: AlertPrefsViewModel,
) : () -> Unit by viewModel::reload
