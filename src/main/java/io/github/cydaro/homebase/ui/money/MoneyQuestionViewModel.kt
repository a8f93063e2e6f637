package io.github.cydaro.homebase.ui.money

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.money.MoneyRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends the answer to a money question. The work runs on its own background scope rather than
 * the view model's, so it is not cancelled when the view model is cleared.
 */
@HiltViewModel
class MoneyQuestionViewModel @Inject constructor(
    private val money: MoneyRepository,
    private val families: FamilyRepository,
    @ApplicationContext private val app: Context,
) : ViewModel() {

    fun answer(a: MoneyAnswer) {
        background.launch {
            // Only a successful answer refreshes the family data and shows the notice.
            money.answerQuestion(a.api).onSuccess {
                families.refresh()
                if (a == MoneyAnswer.Off) {
                    // Tell the user the question was turned off.
                    withContext(Dispatchers.Main) {
                        // Toast needs the main thread, and the application context stays valid
                        // after the screen that asked is cleared.
                        Toast.makeText(app, R.string.money_q_off_done, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * One scope is shared by every instance and is never cancelled. The SupervisorJob keeps
         * one failed answer from cancelling others still running.
         */
        val background = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
