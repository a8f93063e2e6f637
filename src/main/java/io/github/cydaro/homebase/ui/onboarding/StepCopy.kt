package io.github.cydaro.homebase.ui.onboarding

/**
 * The title, body and action label of one onboarding step, and whether it offers Done.
 */
internal data class StepCopy(
    val title: Int,
    val body: Int,
    val action: Int,
    val markDone: Boolean,
)
