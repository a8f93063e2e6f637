package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.ui.money.MoneyQuestionRouting

/** Opens the money question when routing says to ask, at most once per run. */
internal suspend fun askMoneyQuestion(
    nav: NavHostController,
    familyState: State<Family?>,
    onboardingDone: State<Boolean?>,
) {
    val routing = MoneyQuestionRouting
    val family = familyState.value
    // A missing family passes null, leaving shouldAsk to decide that case.
    val ask = routing.shouldAsk(family?.moneyQuestion, onboardingDone.value, routing.askedThisRun)
    if (ask) {
        // Set before navigating, so a later call this run sees it asked.
        routing.askedThisRun = true
        nav.navigate(MoneyQuestionRoute)
    }
}
