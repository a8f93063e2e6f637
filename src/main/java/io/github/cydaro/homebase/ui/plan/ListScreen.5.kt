package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.ForEventDto
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
private fun AddField(draft: String, onChange: (String) -> Unit, onAdd: () -> Unit) {
    val addLabel = stringResource(R.string.list_add)
    // Text on the left, a lime + button at the right.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 8.dp)
            .clip(HbShape.row)
            .background(cardDark)
            .padding(start = 14.dp, end = 6.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The field takes the remaining width, so the button keeps its 40dp.
        Box(Modifier.weight(1f)) {
            // BasicTextField has no placeholder, so the hint is drawn under it and shown only
            // while the draft is empty.
            if (draft.isEmpty()) {
                Text(stringResource(R.string.list_add_hint), color = textSecondary, style = HbType.body)
            }
            BasicTextField(
                value = draft,
                onValueChange = onChange,
                textStyle = HbType.body.copy(color = textPrimary),
                cursorBrush = SolidColor(limeInk),
                singleLine = true,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onAdd() }),
                modifier = Modifier.fillMaxWidth().testTag("add_field"),
            )
        }
        Box(
            Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(limeDeep)
                .clickable(onClickLabel = addLabel, onClick = onAdd)
                .semantics(mergeDescendants = false) { contentDescription = addLabel },
            contentAlignment = Alignment.Center,
        ) {
            Icon(painterResource(R.drawable.ic_plus_bold), null, Modifier.size(20.dp), tint = ink)
        }
    }
}

/** A household event as one line: `📅 for whom · title, day`, the "for whom" part only when there are names. */
fun forEventLine(e: ForEventDto): String {
    // A day string that fails to parse drops out as null instead of throwing, so the line still
    // shows with only the title.
    val day = runCatching {
        // The pattern and locale both come from AppLanguage, so the weekday follows the app's
        // language rather than the device's.
        LocalDate.parse(e.day).format(DateTimeFormatter.ofPattern(AppLanguage.days("EEE"), AppLanguage.locale))
    }.getOrNull()
    // listOfNotNull skips a null title or day, so there is no stray ", " when either is missing.
    val base = listOfNotNull(e.title, day).joinToString(", ")
    val who = e.forNames.joinToString(", ")
    // With names A and B, title "Dinner" and a day shown as "Fri", this gives "📅 A, B · Dinner,
    // Fri". With no names it gives "📅 Dinner, Fri".
    return "📅 " + if (who.isEmpty()) base else "$who · $base"
}
