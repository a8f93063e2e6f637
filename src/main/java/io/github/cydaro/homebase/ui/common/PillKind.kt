package io.github.cydaro.homebase.ui.common

/**
 * Tone of a state pill.
 */
enum class PillKind { Paid, Due, Neutral, Lime }
