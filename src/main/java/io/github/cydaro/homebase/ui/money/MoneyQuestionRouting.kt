package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.ui.nav.CommitmentEditorRoute
import io.github.cydaro.homebase.ui.nav.MoneyPasteRoute
import io.github.cydaro.homebase.ui.nav.MoneyRoute

/** Maps the server's route name to a nav destination:
 *   explain    → Money lander
 *   paste      → paste flow
 *   add_bills  → empty commitment editor (type=bill)
 *   paste_rows → paste flow in rows mode
 * Null = unknown: the Money question stays.
 *
 * askedThisRun is per-process state rather than a persisted flag, so it resets on every launch. */
object MoneyQuestionRouting {
  /**
   * Volatile: a write on one thread is visible to the others.
   */
  @Volatile
  var askedThisRun: Boolean = false

  /**
   * Null onboardingDone means not done, so nothing is asked until it is known.
   */
  fun shouldAsk(moneyQuestion: String?, onboardingDone: Boolean?, askedThisRun: Boolean): Boolean =
    moneyQuestion == "screen" && onboardingDone == true && !askedThisRun

  /**
   * Exact, case-sensitive match; anything else gives null.
   */
  fun route(next: String): Any? = when (next) {
    "explain" -> MoneyRoute
    "paste" -> MoneyPasteRoute()
    "add_bills" -> CommitmentEditorRoute(kind = "bill")
    "paste_rows" -> MoneyPasteRoute(rows = true)
    else -> null
  }
}
