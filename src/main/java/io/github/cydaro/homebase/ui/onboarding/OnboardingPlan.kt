package io.github.cydaro.homebase.ui.onboarding

import android.os.Build

/**
 * Which setup steps to show, derived from each step's own flags and its current status.
 *
 * Pure: the result depends only on the inputs, so it can be checked without a device.
 */
object OnboardingPlan {

  /**
   * The setup steps this phone can act on, in [OnboardingStep] order. A step is kept when it is
   * part of setup, applies to this phone and SDK level, and is not granted. A step with an
   * unknown status is kept only when it is not limited to a missing read and was not done yet.
   */
  fun steps(
    isXiaomi: Boolean,
    status: Map<OnboardingStep, StepStatus>,
    done: Set<OnboardingStep>,
    sdk: Int = Build.VERSION.SDK_INT,
    brand: PhoneBrand = PhoneBrand.of(Build.MANUFACTURER ?: ""),
  ): List<OnboardingStep> =
    OnboardingStep.entries.filter { step ->
      step.inSetup &&
        (isXiaomi || !step.xiaomiOnly) &&
        (brand.hasOwnStep || !step.brandOnly) &&
        sdk >= step.minSdk &&
        when (status[step] ?: StepStatus.Unknown) {
          // A step read as missing is always shown, even if the user already did it once.
          StepStatus.Missing -> true
          // An unreadable status never shows a missing-only step, and never repeats a step already
          // done, so setup cannot loop on a step it cannot verify.
          StepStatus.Unknown -> !step.onlyWhenMissing && step !in done
          StepStatus.Granted -> false
        }
    }

  /**
   * `true` when sharing is enabled and either location step read [StepStatus.Missing];
   * [StepStatus.Unknown] never counts.
   */
  fun sharingLimited(
    enabled: Boolean,
    status: Map<OnboardingStep, StepStatus>,
  ): Boolean =
    enabled &&
      (status[OnboardingStep.LocationWhileUsing] == StepStatus.Missing ||
        status[OnboardingStep.LocationAlways] == StepStatus.Missing)

  /**
   * `true` when the full-screen alerts step applies at this SDK level and read
   * [StepStatus.Missing].
   */
  fun sosLimited(
    status: Map<OnboardingStep, StepStatus>,
    sdk: Int = Build.VERSION.SDK_INT,
  ): Boolean =
    sdk >= OnboardingStep.FullScreenAlerts.minSdk &&
      status[OnboardingStep.FullScreenAlerts] == StepStatus.Missing

  /**
   * What granting a step does on this phone. Once the user has answered a regular request
   * before, the app's settings screen is opened instead of asking again.
   */
  fun actionFor(step: OnboardingStep, answeredBefore: Boolean): StepAction =
    when {
      // Branch order matters: the first match wins, so a Xiaomi-only step always opens the Xiaomi
      // screen whatever its other flags.
      step.xiaomiOnly -> StepAction.OpenXiaomiScreen

      step == OnboardingStep.BrandBattery ||
        step == OnboardingStep.BackgroundRestricted -> StepAction.OpenAppSettings

      // These steps never become a direct request, whatever answeredBefore says.
      step == OnboardingStep.FullScreenAlerts ||
        step == OnboardingStep.DoNotDisturb -> StepAction.OpenSystemScreen

      // Battery optimization is always requested directly, even when answered before.
      step == OnboardingStep.BatteryOptimization -> StepAction.Request

      // Reached only by regular requests. For example, BatteryOptimization with answeredBefore
      // true still gets Request because its branch comes first.
      answeredBefore -> StepAction.OpenAppSettings

      else -> StepAction.Request
    }

  /** Whether the manufacturer is Xiaomi or one of its brands (Redmi, POCO), ignoring case. */
  fun isXiaomi(manufacturer: String = Build.MANUFACTURER): Boolean =
    manufacturer.lowercase() in setOf("xiaomi", "redmi", "poco")
}
