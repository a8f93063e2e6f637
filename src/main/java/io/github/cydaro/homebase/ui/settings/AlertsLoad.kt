package io.github.cydaro.homebase.ui.settings

/**
 * Goes back to Loading on every reload, even when rows exist.
 */
enum class AlertsLoad { Loading, Loaded, Failed }
