/*
 * Calls the editor view model's delete each time it is invoked.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

internal class PlaceEditorDelete(
    private val viewModel: PlaceEditorViewModel,
) : () -> Unit by viewModel::delete
