package io.github.cydaro.homebase.ui.common

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textPrimary
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * A drop-down of [months] ("2026-05"), each named in the app language ("May 2026"), with the
 * chosen [yearMonth] in lime. It is open while it is composed: the caller drops it on either
 * callback.
 */
@Composable
fun MonthPicker(
    yearMonth: String,
    months: List<String>,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val format = DateTimeFormatter.ofPattern("MMMM uuuu", AppLanguage.locale)
    DropdownMenu(expanded = true, onDismissRequest = onDismiss, containerColor = cardDark) {
        months.forEach { month ->
            DropdownMenuItem(
                text = {
                    Text(
                        YearMonth.parse(month).format(format),
                        color = if (month == yearMonth) limeInk else textPrimary,
                        style = HbType.body,
                    )
                },
                onClick = { onPick(month) },
            )
        }
    }
}
