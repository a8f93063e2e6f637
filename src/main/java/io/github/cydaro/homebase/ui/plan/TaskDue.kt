/*
 * Classifies task due dates: due today or earlier counts as urgent, and nearby dates are labelled
 * by weekday.
 */
package io.github.cydaro.homebase.ui.plan

import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.DisplayDate
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.abs

object TaskDue {
  fun urgent(due: LocalDate, today: LocalDate): Boolean = !due.isAfter(today)
  /**
   * A due date up to six days before or after today shows its localized weekday name; seven or
   * more days away shows the formatted date.
   */
  fun weekdayOrDate(due: LocalDate, today: LocalDate): String =
    if (abs(ChronoUnit.DAYS.between(today, due)) <= 6L)
      due.dayOfWeek.getDisplayName(AppLanguage.dayStyle, AppLanguage.locale)
    else DisplayDate.format(due)
}
