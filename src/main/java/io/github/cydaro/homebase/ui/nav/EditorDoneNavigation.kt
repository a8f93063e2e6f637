/*
 * A suspend callback run with a coroutine scope that reads the editor state once per call, so it
 * navigates only if done is already set then; launchSingleTop avoids stacking a second Money copy.
 */
package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import io.github.cydaro.homebase.ui.money.EditorUiState
import kotlinx.coroutines.CoroutineScope

/** When the editor is done, pop back and return to Money. */
internal class EditorDoneNavigation(
    private val nav: NavHostController,
    private val st: State<EditorUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (st.value.done) {
            nav.popBackStack()
            nav.navigate(MoneyRoute) { launchSingleTop = true }
        }
    }
}
