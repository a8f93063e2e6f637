/*
 * Makes a no-argument function that forwards each call to viewModel.dismissFailure.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel

internal class AlertPrefDismissFailure(
    private val viewModel: AlertPrefsViewModel,
) : () -> Unit by viewModel::dismissFailure
