/*
 * Wraps setDefault so the Boolean passed to invoke reaches the editor view model.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

internal class PlaceEditorSetDefault(
    private val viewModel: PlaceEditorViewModel,
) : (Boolean) -> Unit by viewModel::setDefault
