package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.ParsedItem
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

// Lists the events of a pasted message that holds several of them, lets the user
// tick which ones to keep, and offers a button to save the chosen ones.
@Composable
private fun ManyEvents(
    message: ParsedMessage,
    shared: List<ParsedItem>,
    onUseMany: (List<ParsedMessage>) -> Unit,
) {
    // Holds the indices of unticked events rather than ticked ones, so every event starts checked;
    // keyed on message so a new paste resets the choice.
    val deselected = remember(message) { mutableStateOf<Set<Int>>(emptySet()) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(CardDark)
            .padding(horizontal = 14.dp, vertical = 6.dp),
    ) {
        // The count is passed twice: once to pick the plural form, once as the format argument.
        Text(
            text = pluralStringResource(R.plurals.paste_many_found, message.events.size, message.events.size),
            color = TextPrimary,
            style = HbType.rowTitle,
            modifier = Modifier.padding(vertical = 8.dp),
        )

        // Each detected event as a checkbox row — all checked by default.
        message.events.forEachIndexed { i, event ->
            val checked = i !in deselected.value
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .clickable {
                        // Flips this index in or out of the set; checked was read in this
                        // composition, so it matches what the row shows.
                        deselected.value = if (checked) deselected.value + i else deselected.value - i
                    }
                    .semantics(mergeDescendants = true) { selected = checked }
                    .padding(vertical = 8.dp)
                    .testTag("many_event_$i"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onCheckedChange is null so the row's clickable is the only toggle; the box just
                // mirrors checked and a tap isn't handled twice.
                Checkbox(checked = checked, onCheckedChange = null)
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(
                        event.title,
                        style = HbType.rowTitle.copy(fontWeight = FontWeight.SemiBold),
                        color = TextPrimary,
                    )
                    // Copies this event's start and end into the message so the shown time is the
                    // event's own, not the message's.
                    Text(
                        whenText(event.date, message.copy(start = event.start, end = event.end)),
                        style = HbType.meta,
                        color = TextSecondary,
                    )
                }
            }
        }
    }

    // The shared line is left out entirely when nothing is shared.
    if (shared.isNotEmpty()) {
        Text(
            text = stringResource(
                R.string.paste_many_shared,
                shared.joinToString(", ") { it.text },
            ),
            color = TextSecondary,
            style = HbType.meta,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
        )
    }

    // Each checked event is saved as its own message in a single tap.
    val chosen = message.events.filterIndexed { i, _ -> i !in deselected.value }
    // Disabled when nothing is ticked, so onUseMany is never called with an empty list from here;
    // every saved copy carries the same shared items.
    PrimaryButton(
        text = pluralStringResource(R.plurals.paste_many_save, chosen.size, chosen.size),
        enabled = chosen.isNotEmpty(),
        onClick = {
            onUseMany(
                chosen.map { event ->
                    message.copy(
                        title = event.title,
                        date = event.date,
                        start = event.start,
                        end = event.end,
                        items = shared,
                    )
                },
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .testTag("many_save"),
    )
}
