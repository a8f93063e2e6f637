package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.history.HistoryViewModel
import java.time.LocalDate

/** Forwards the date guard to the history view-model. */
internal class HistoryCanPick(private val viewModel: HistoryViewModel) : (LocalDate) -> Boolean {
  /**
   * Returns exactly what canPick reports, and no date is filtered here.
   */
  override fun invoke(date: LocalDate): Boolean = viewModel.canPick(date)
}
