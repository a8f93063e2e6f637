/*
 * Forwards each search String to the editor view model's search.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

internal class PlaceEditorSearch(
    private val viewModel: PlaceEditorViewModel,
) : (String) -> Unit by viewModel::search
