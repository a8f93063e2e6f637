/*
 * Forwards each name String it receives to the editor view model's setName.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

internal class PlaceEditorSetName(
    private val viewModel: PlaceEditorViewModel,
) : (String) -> Unit by viewModel::setName
