package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.plan.DayChip
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** Label with a day chip and, unless the event is all-day, a time chip. */
@Composable
private fun WhenRow(
    label: Int,
    date: LocalDate,
    time: LocalTime,
    allDay: Boolean,
    is24: Boolean,
    onDay: () -> Unit,
    onTime: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The fixed width lines up the chips across rows.
        Text(stringResource(label), color = textSecondary,
            modifier = Modifier.width(64.dp), fontSize = 14.sp)
        // Rebuilt on each recomposition, so it follows AppLanguage.locale at that moment; 'uuuu'
        // is the proleptic year.
        val dateFmt = DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM uuuu"), AppLanguage.locale)
        // The tags embed the label resource id, so each row's chips get distinct tags.
        DayChip(date.format(dateFmt), selected = false, tag = "day_$label", onClick = { onDay() })
        if (!allDay) {
            DayChip(Clock.format(time, is24), selected = false,
                tag = "time_$label", onClick = { onTime() })
        }
    }
}

@Composable
private fun TimeDialog(
    initial: LocalTime,
    is24: Boolean,
    onPick: (LocalTime) -> Unit,
    onDismiss: () -> Unit,
) {
    // The picker state is remembered from the first composition, so a later change to initial or
    // is24 does not reset a dialog that is already showing.
    val st = rememberTimePickerState(initial.hour, initial.minute, is24)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onPick(LocalTime.of(st.hour, st.minute)) }) { Text(AppLanguage.t("OK")) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(AppLanguage.t("Cancel")) } },
        text = { TimePicker(state = st) },
        containerColor = cardDark,
    )
}
