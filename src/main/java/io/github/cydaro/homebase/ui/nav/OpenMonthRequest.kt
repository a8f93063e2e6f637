package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Drains a one-shot request to open the money screen showing a specific month. */
@Composable
internal fun openMonthRequest(askMonth: State<String?>, vm: MoneyViewModel, navRequests: NavRequests) {
    // Keyed on the value, so each new month request reruns the effect; null does nothing.
    LaunchedEffect(askMonth.value) {
        val month = askMonth.value
        // The month is applied before the request is cleared, so it is consumed once.
        if (month != null) { vm.showMonth(month); navRequests.openMoney.value = null }
    }
}
