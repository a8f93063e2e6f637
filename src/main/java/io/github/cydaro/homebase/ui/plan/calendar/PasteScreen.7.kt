package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Short day format in the current app language; rebuilt on each read so it follows language changes. */
private val SHORT: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM"), AppLanguage.locale)

/** Human-readable date + time string for a [ParsedMessage]. */
@Composable
private fun whenText(date: LocalDate?, message: ParsedMessage): String {
    // Without a date the placeholder is returned even when times are present.
    if (date == null) return stringResource(R.string.paste_no_date)
    val dayText = date.format(PrepStyle.DAY)
    // A missing start time is treated as all-day, and any end time is ignored.
    if (message.start == null) return "$dayText · ${stringResource(R.string.paste_all_day)}"
    // Null entries are dropped before joining, so a start with no end shows one time, and a start
    // with an end shows a range separated by an en dash.
    val time = listOfNotNull(message.start, message.end)
        .joinToString(" – ") { Clock.format(it, false) }
    return "$dayText · $time"
}

@Composable
private fun Found(icon: Int, tint: HbTint, label: String, value: String, muted: Boolean = false) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TintIcon(icon, tint)
        Spacer(Modifier.width(12.dp))
        // Weight lets the text column take the width left after the icon and the 12dp spacer.
        Column(Modifier.weight(1f)) {
            Text(label, style = HbType.meta, color = textSecondary)
            // Muted only changes the value's colour; the label keeps its colour.
            Text(value, style = HbType.rowTitle, color = if (muted) textMuted else textPrimary)
        }
    }
}
