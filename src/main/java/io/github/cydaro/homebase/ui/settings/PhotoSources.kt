package io.github.cydaro.homebase.ui.settings

/** The two photo launchers: take a new photo or choose an existing one. */
class PhotoSources(val take: () -> Unit, val choose: () -> Unit)
