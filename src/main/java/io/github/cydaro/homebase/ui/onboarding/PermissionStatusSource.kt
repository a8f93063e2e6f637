package io.github.cydaro.homebase.ui.onboarding

/** Supplies real grant state for the planner. */
fun interface PermissionStatusSource {
    /**
     * Being a fun interface, a lambda can implement it.
     */
    fun read(): Map<OnboardingStep, StepStatus>
}
