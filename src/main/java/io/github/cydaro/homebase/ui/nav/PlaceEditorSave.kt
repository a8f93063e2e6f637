/*
 * Hands two Double arguments, in call order, to the editor view model's save.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

internal class PlaceEditorSave(
    private val viewModel: PlaceEditorViewModel,
) : (Double, Double) -> Unit by viewModel::save
