package io.github.cydaro.homebase.ui.settings

/**
 * Photo action handlers, plus whether a photo action is in progress ([busy]).
 */
data class PhotoCallbacks(
    val busy: Boolean = false,
    val onTake: () -> Unit = {},
    val onChoose: () -> Unit = {},
    val onRemove: () -> Unit = {},
)
