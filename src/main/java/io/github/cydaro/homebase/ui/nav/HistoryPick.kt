package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.history.HistoryViewModel
import java.time.LocalDate

/** Forwards a picked date to the history view-model. */
internal class HistoryPick(private val viewModel: HistoryViewModel) : (LocalDate) -> Unit {
  /**
   * Callers are expected to check HistoryCanPick first, since this forwards any date.
   */
  override fun invoke(date: LocalDate) = viewModel.pick(date)
}
