package io.github.cydaro.homebase.ui.onboarding

/**
 * The read-back after setup: one row per step the user was asked
 * for, reported honestly.
 *
 * Two signals feed it, and they are deliberately NOT treated as equals:
 *  - A real, observable check ([StepStatus.Granted]/[StepStatus.Missing]) is
 *    trusted whatever the user remembers.
 *  - A setting with no observable state (the MIUI screens) trusts the
 *    ✓ they tapped. That is the best signal that exists.
 */
object SetupCheck {
    data class Row(val step: OnboardingStep, val ok: Boolean)

    /** Steps this phone may be asked. An unknown status falls back to whether the user marked it done. */
    private val CHECKED = listOf(
        OnboardingStep.Notifications,
        OnboardingStep.ActivityRecognition,
        OnboardingStep.BatteryOptimization,
        OnboardingStep.BackgroundRestricted,
        OnboardingStep.XiaomiAutostart,
        OnboardingStep.XiaomiBatterySaver,
        OnboardingStep.XiaomiPopups,
        OnboardingStep.BrandBattery,
        OnboardingStep.FullScreenAlerts,
    )

    /**
     * Brand and SDK filters drop steps that don't apply. An onlyWhenMissing step survives only
     * while its status is Missing, so its row always reads not ok.
     */
    fun rows(
        brand: PhoneBrand,
        status: Map<OnboardingStep, StepStatus>,
        done: Set<OnboardingStep>,
        sdk: Int,
    ): List<Row> = CHECKED
        .filter { step ->
            step.xiaomiOnly.not() || brand == PhoneBrand.Xiaomi
        }
        .filter { step -> step.brandOnly.not() || brand.hasOwnStep }
        .filter { step -> sdk >= step.minSdk }
        .filter { step -> step.onlyWhenMissing.not() || status[step] == StepStatus.Missing }
        .map { step ->
            val s = status[step] ?: StepStatus.Unknown
            Row(
                step = step,
                ok = when (s) {
                    // An observed status wins over the user's tick in both directions.
                    StepStatus.Granted -> true
                    StepStatus.Missing -> false
                    // A step absent from status counts as Unknown, so the remembered tick decides.
                    StepStatus.Unknown -> step in done
                },
            )
        }

    /** The steps still visibly missing on this phone. */
    fun problems(rows: List<Row>): List<OnboardingStep> = rows.filterNot { it.ok }.map { it.step }
}
