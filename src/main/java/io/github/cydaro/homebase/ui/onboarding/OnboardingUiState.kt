package io.github.cydaro.homebase.ui.onboarding

/**
 * What the wizard is showing right now. [step] is null once every step has been
 * seen and we are saving the done flag — a short window after which the caller
 * navigates away on [finished].
 */
data class OnboardingUiState(
    val step: OnboardingStep? = null,
    val position: Int = 0,
    val total: Int = 0,
    val finished: Boolean = false,
)
