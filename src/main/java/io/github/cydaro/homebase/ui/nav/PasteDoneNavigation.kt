package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import io.github.cydaro.homebase.ui.money.PasteUiState
import kotlinx.coroutines.CoroutineScope

/** Once the paste is done, pop back and open Money as a single top destination. */
internal class PasteDoneNavigation(
    private val nav: NavHostController,
    private val st: State<PasteUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (st.value.done) {
            // Pop first so the paste screen leaves the stack before Money opens.
            nav.popBackStack()
            // launchSingleTop avoids a second Money entry if Money is already on top.
            nav.navigate(MoneyRoute) { launchSingleTop = true }
        }
    }
}
