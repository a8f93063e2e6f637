package io.github.cydaro.homebase.ui.plan

/**
 * Top-level private, so only this file can refer to it.
 */
private enum class Tray { For, Due }
