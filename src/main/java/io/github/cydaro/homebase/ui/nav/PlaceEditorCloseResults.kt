/*
 * Exposes closeResults as a no-argument function bound to one editor view model.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

internal class PlaceEditorCloseResults(
    private val viewModel: PlaceEditorViewModel,
) : () -> Unit by viewModel::closeResults
