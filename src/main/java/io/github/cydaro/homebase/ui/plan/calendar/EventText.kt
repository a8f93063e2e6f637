package io.github.cydaro.homebase.ui.plan.calendar

import android.content.res.Resources
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import java.time.format.DateTimeFormatter

/**
 * The words an occurrence is shown as.
 */
object EventText {
  /** Weekday, day, month and year in the app language. */
  private val DAY: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM uuuu"), AppLanguage.locale)

  /** The span an event covers: date, then time. */
  fun whenLine(
    o: Occurrence,
    is24: Boolean,
    allDay: String,
  ): String {
    if (o.allDay) {
      // The end is exclusive; step back a nanosecond to land on the last day.
      val last = o.end.minusNanos(1).toLocalDate()
      val first = o.start.toLocalDate()
      return when {
        // A one-day all-day event ends at the next midnight, so after the step back, last equals
        // first and the date shows once.
        last == first -> "${first.format(DAY)} · $allDay"
        else -> "${first.format(DAY)} – ${last.format(DAY)} · $allDay"
      }
    }
    val start = "${o.start.format(DAY)} · ${Clock.format(o.start.toLocalTime(), is24)}"
    return when {
      // An event ending on its start day repeats only the time. Here the end is compared as it is,
      // so a timed event ending exactly at midnight names the next day.
      o.end.toLocalDate() == o.start.toLocalDate() ->
        "$start – ${Clock.format(o.end.toLocalTime(), is24)}"
      else -> "$start – ${o.end.format(DAY)} · ${Clock.format(o.end.toLocalTime(), is24)}"
    }
  }

  /** One reminder interval, by the minutes it is stored as; any other value reads as a day before. */
  fun reminder(
    res: Resources,
    minutes: Int,
  ): String =
    when (minutes) {
      0 -> res.getString(R.string.remind_at_time)
      10 -> res.getString(R.string.remind_10)
      30 -> res.getString(R.string.remind_30)
      60 -> res.getString(R.string.remind_60)
      else -> res.getString(R.string.remind_1440)
    }
}
