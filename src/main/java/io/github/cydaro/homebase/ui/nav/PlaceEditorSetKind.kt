/*
 * Acts as a (PlaceKind, String) callback, passing both arguments in order to the editor's setKind.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

internal class PlaceEditorSetKind(
    private val viewModel: PlaceEditorViewModel,
) : (PlaceKind, String) -> Unit by viewModel::setKind
