package io.github.cydaro.homebase.ui.plan

/**
 * The add chips' open tray: who the item is for, or when it is due.
 */
internal enum class Tray { For, Due }
