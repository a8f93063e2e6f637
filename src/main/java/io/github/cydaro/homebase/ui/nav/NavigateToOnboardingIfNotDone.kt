package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

/** Routes into onboarding when the onboarding flag is known to be false. */
internal suspend fun navigateToOnboardingIfNotDone(
    nav: NavHostController,
    onboardingDone: State<Boolean?>,
) {
    // Comparing with false means null, like true, leaves navigation alone.
    if (onboardingDone.value == false) nav.navigate(OnboardingRoute)
}
