/*
 * Shows a dialog asking whether a change to a recurring event applies to one occurrence, the
 * following ones or all of them, and reports the answer through onPick as one of three string
 * keys. ScopeDialog formats the occurrence date and builds the dialog, and the private Choice
 * composable draws each option as a tappable card. Picking an option calls only onPick, so the
 * caller decides when to close the dialog.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

import java.time.LocalDate
import java.time.format.DateTimeFormatter

// Scope choice for a recurring event: one occurrence / following / all. The
// date names the occurrence being touched so "one" says exactly which day.
@Composable
fun ScopeDialog(
    title: String,
    subtitle: String,
    occurrenceDay: LocalDate,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The long form labels the single-occurrence option. Its pattern passes through
    // AppLanguage.days first, and both formats use AppLanguage.locale so weekday and month names
    // follow the app language.
    val full = occurrenceDay.format(DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM uuuu"), AppLanguage.locale))
    // With an English locale, an occurrence on 3 March gives "3 Mar" for the following-occurrences
    // line.
    val short = occurrenceDay.format(DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale))
    // confirmButton is left empty because each option card confirms on tap, and Cancel in the
    // dismiss slot goes to onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.scope_cancel), color = textSecondary, fontWeight = FontWeight.Bold)
            }
        },
        title = {
            Column {
                Text(title, color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                Text(subtitle, color = textSecondary, fontSize = 14.sp)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The keys "one", "following" and "all" are the only result the caller gets, so
                // any change to them must match what the caller compares against.
                Choice(stringResource(R.string.scope_one), full) { onPick("one") }
                Choice(stringResource(R.string.scope_following),
                    stringResource(R.string.scope_following_from, short)) {
                    onPick("following")
                }
                // A null detail makes Choice skip its second line, since the all-occurrences
                // option needs no date.
                Choice(stringResource(R.string.scope_all), null) { onPick("all") }
            }
        },
        containerColor = cardDark,
    )
}

@Composable
private fun Choice(label: String, detail: String?, onClick: () -> Unit) {
    // Clipping comes before background and clickable so the fill and the ripple stay inside the
    // rounded corners, and padding comes last so the inset area is still tappable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(cardRaised)
            .clickable(onClick = onClick)
            .padding(14.dp),
    ) {
        Text(label, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        if (detail != null) {
            Text(detail, color = textSecondary, fontSize = 14.sp)
        }
    }
}
