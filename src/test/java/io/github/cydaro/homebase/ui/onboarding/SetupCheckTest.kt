package io.github.cydaro.homebase.ui.onboarding

import org.junit.Assert.assertEquals
import org.junit.Test

class SetupCheckTest {
    /**
     * The checklist trusts what the phone reports over the user's tick, trusts the tick only where
     * nothing can be read, and lists the Xiaomi screens only on a Xiaomi phone.
     */
    @Test
    fun observedStateWinsAndTicksCountOnlyWhereNothingIsReadable() {
        val status = mapOf(
            OnboardingStep.Notifications to StepStatus.Missing,
            OnboardingStep.BatteryOptimization to StepStatus.Granted,
        )
        val done = setOf(OnboardingStep.Notifications, OnboardingStep.XiaomiAutostart)

        val xiaomi = SetupCheck.rows(PhoneBrand.Xiaomi, status, done, sdk = 34)
        assertEquals(
            listOf(OnboardingStep.Notifications, OnboardingStep.ActivityRecognition, OnboardingStep.XiaomiBatterySaver, OnboardingStep.XiaomiPopups, OnboardingStep.FullScreenAlerts),
            SetupCheck.problems(xiaomi),
        )
        assertEquals(listOf(OnboardingStep.Notifications, OnboardingStep.ActivityRecognition), SetupCheck.problems(SetupCheck.rows(PhoneBrand.Other, status, done, sdk = 33)))
    }
}
