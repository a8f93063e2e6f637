/*
 * The kinds of action a step's button can trigger.
 */
package io.github.cydaro.homebase.ui.onboarding

enum class StepAction { Request, OpenAppSettings, OpenXiaomiScreen, OpenSystemScreen }
