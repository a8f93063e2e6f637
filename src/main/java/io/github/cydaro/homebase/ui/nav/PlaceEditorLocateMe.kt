/*
 * Each invocation runs locateMe on the editor view model given here.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

internal class PlaceEditorLocateMe(
    private val viewModel: PlaceEditorViewModel,
) : () -> Unit by viewModel::locateMe
