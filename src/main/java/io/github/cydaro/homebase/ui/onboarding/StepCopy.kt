package io.github.cydaro.homebase.ui.onboarding

/**
 * Private at top level, so only this file can use it.
 */
private data class StepCopy(
    val title: Int,
    val body: Int,
    val action: Int,
    val markDone: Boolean,
)
