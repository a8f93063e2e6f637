/*
 * Edits a weekly timetable that maps two-letter day codes to lists of entries. TimetableDialog
 * shows TimetableContent inside an AlertDialog that has only a cancel button. The save button sits
 * inside the content, and the dialog calls onSave and then closes. TimetableContent turns each
 * day's list into one comma-joined string, edits those strings field by field, and on save splits
 * them back into lists.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * The first five entries are weekdays and the last two are the weekend; take(5) and drop(5) in
 * TimetableContent rely on this order.
 */
private val DAYS = listOf(
    "MO" to R.string.timetable_mo,
    "TU" to R.string.timetable_tu,
    "WE" to R.string.timetable_we,
    "TH" to R.string.timetable_th,
    "FR" to R.string.timetable_fr,
    "SA" to R.string.timetable_sa,
    "SU" to R.string.timetable_su,
)

// Dialog wrapper around [TimetableContent]; saving also dismisses the dialog.
@Composable
fun TimetableDialog(
    read: Map<String, List<String>>,
    onSave: (Map<String, List<String>>) -> Unit,
    onDismiss: () -> Unit,
) {
    // confirmButton is left empty because saving is handled by the button inside TimetableContent.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
        title = { Text(stringResource(R.string.timetable_title)) },
        text = {
            TimetableContent(read, onSave = { onSave(it); onDismiss() })
        },
    )
}

/**
 * Only keys found in DAYS are read and written back, so any other keys in read are missing from
 * the saved map.
 */
@Composable
fun TimetableContent(
    read: Map<String, List<String>>,
    onSave: (Map<String, List<String>>) -> Unit,
) {
    // Weekdays are always shown; weekend days only when they already have entries.
    val days: List<Pair<String, Int>> = DAYS.take(5) + DAYS.drop(5).filter { (code, _) -> read.containsKey(code) }

    // Because remember has no keys, the strings are built once; later changes to read do not reset
    // them. For example, MO mapped to Math and Art becomes "Math, Art".
    var text by remember {
        mutableStateOf(days.associate { (code, _) -> code to (read[code] ?: emptyList()).joinToString(", ") })
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.verticalScroll(rememberScrollState()),
    ) {
        Text(
            stringResource(R.string.timetable_check),
            color = textSecondary,
            style = HbType.meta,
        )
        for ((code, labelRes) in days) {
            OutlinedTextField(
                value = text[code] ?: "",
                onValueChange = { text = text + (code to it.take(400)) },
                label = { Text(stringResource(labelRes)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("timetable_$code"),
                singleLine = true,
                colors = hbFieldColors(),
            )
        }
        // On save, "Math, , Art " becomes Math and Art, with at most 20 entries per day. Days left
        // blank are dropped, so a cleared weekend day is hidden the next time.
        PrimaryButton(
            stringResource(R.string.common_save),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("timetable_save"),
            onClick = {
                onSave(
                    text.mapValues { (_, v) ->
                        v.split(',').map { it.trim() }.filter { it.isNotEmpty() }.take(20)
                    }.filter { (_, v) -> v.isNotEmpty() },
                )
            },
        )
    }
}
