package io.github.cydaro.homebase.ui.onboarding

/** Whether the app already holds what a step would grant. [Unknown] = not observable. */
enum class StepStatus { Granted, Missing, Unknown }
