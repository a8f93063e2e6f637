/*
 * Shows a themed Material 3 date-picker dialog limited to an inclusive date range and hands the
 * confirmed day back as a LocalDate. Every LocalDate goes to and from the picker's millisecond
 * values through PickerDay, so the initial selection, the range check and the result share one
 * conversion. The headline renders the selection with DisplayDate.
 */
package io.github.cydaro.homebase.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.Lime
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate

@Composable
fun HbDatePickerDialog(
    selected: LocalDate?,
    showMonth: LocalDate,
    earliest: LocalDate,
    latest: LocalDate,
    onPick: (LocalDate) -> Unit,
    onDismiss: () -> Unit,
) {
    // The year list and isSelectableYear both use earliest.year..latest.year, so they agree; if
    // both bounds fall in 2024, only 2024 is offered.
    val state = rememberDatePickerState(
        initialSelectedDateMillis = selected?.let { PickerDay.toPicker(it) },
        initialDisplayedMonthMillis = PickerDay.toPicker(showMonth),
        yearRange = earliest.year..latest.year,
        selectableDates = object : SelectableDates {
            // Both bounds are inclusive: a day equal to earliest or latest stays selectable, and
            // only days outside them are disabled.
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                val day = PickerDay.fromPicker(utcTimeMillis)
                return !day.isBefore(earliest) && !day.isAfter(latest)
            }

            override fun isSelectableYear(year: Int): Boolean = year in earliest.year..latest.year
        },
    )

    // The same colour set goes to both the dialog and the picker, so the container and its content
    // match.
    val colors = DatePickerDefaults.colors(
        containerColor = cardDark,
        titleContentColor = textSecondary,
        headlineContentColor = textPrimary,
        weekdayContentColor = textMuted,
        subheadContentColor = textSecondary,
        navigationContentColor = textPrimary,
        yearContentColor = textPrimary,
        currentYearContentColor = Lime,
        selectedYearContentColor = Ink,
        selectedYearContainerColor = Lime,
        dayContentColor = textPrimary,
        disabledDayContentColor = textMuted.copy(alpha = 0.4f),
        selectedDayContentColor = Ink,
        selectedDayContainerColor = Lime,
        todayContentColor = Lime,
        todayDateBorderColor = Lime,
    )

    // Pressing OK with no day chosen only closes the dialog without calling onPick; when a day is
    // chosen, onPick runs before onDismiss.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { onPick(PickerDay.fromPicker(it)) }
                onDismiss()
            }) { Text("OK") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Batal") } },
        colors = colors,
    ) {
        // With the mode toggle off, days can only be picked from the calendar; the headline shows
        // a dash until one is selected.
        DatePicker(
            state = state,
            colors = colors,
            headline = {
                Text(
                    state.selectedDateMillis?.let { DisplayDate.format(PickerDay.fromPicker(it)) } ?: "–",
                    color = textPrimary,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.padding(start = 24.dp, end = 12.dp, bottom = 12.dp),
                )
            },
            showModeToggle = false,
        )
    }
}
