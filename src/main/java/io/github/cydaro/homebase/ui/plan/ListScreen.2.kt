package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.ink
import java.time.LocalDate

// Offering a new undo first commits the previous pending one, so at most one is in flight.
private fun offer(state: androidx.compose.runtime.MutableState<Undoable?>, new: Undoable?) {
    state.value?.commit?.invoke()
    // Passing null commits whatever was pending and leaves nothing to undo.
    state.value = new
}

private fun tick(
    setDone: (String, Boolean) -> Unit,
    pending: MutableState<Undoable?>,
    item: ItemUi,
    checked: Boolean,
    tickedTemplate: String,
) {
    // The done flag is applied at once; only ticking, not unticking, offers an undo.
    setDone(item.id, checked)
    if (checked) {
        val commit = { setDone(item.id, false) }
        // The template is filled with the item text through String.format, so it needs exactly one
        // string placeholder.
        offer(pending, Undoable(String.format(tickedTemplate, item.text), commit))
    }
}

// Adds the trimmed draft text as a new item and clears the inputs; blank text is ignored.
private fun add(
    onAdd: (NewItem) -> Unit,
    onDraftChange: (String) -> Unit,
    amount: MutableState<Long?>,
    date: MutableState<LocalDate?>,
    text: MutableState<String>,
    raw: String,
) {
    if (raw.isBlank()) return
    onAdd(NewItem(raw.trim(), amount.value, date.value))
    text.value = ""
    amount.value = null
    date.value = null
    // The draft listener gets an empty string so it matches the cleared text field.
    onDraftChange("")
}

@Composable
private fun StatusLine(label: String, color: Color) {
    Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        // An 8dp box with a 4dp corner radius renders as a circular dot.
        Box(Modifier.size(8.dp).clip(RoundedCornerShape(4.dp)).background(color))
        Spacer(Modifier.width(7.dp))
        Text(
            label,
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            color = color,
        )
    }
}

// Swiping end-to-start calls onDelete and dismisses the row; start-to-end swipes are disabled.
@Composable
private fun SwipeAway(
    item: ItemUi,
    onDelete: () -> Unit,
    content: @Composable () -> Unit,
) {
    val dismiss =
        androidx.compose.material3.rememberSwipeToDismissBoxState(
            confirmValueChange = { value ->
                if (value == androidx.compose.material3.SwipeToDismissBoxValue.EndToStart) {
                    // onDelete runs when the swipe is confirmed, before the dismiss animation
                    // finishes; returning true lets the row settle as dismissed.
                    onDelete()
                    true
                } else {
                    // Any other target value is rejected, so the row springs back.
                    false
                }
            }
        )
    // Each row is tagged "swipe_" plus its id so tests can target one row.
    androidx.compose.material3.SwipeToDismissBox(
        state = dismiss,
        modifier = androidx.compose.ui.Modifier.testTag("swipe_" + item.id),
        enableDismissFromStartToEnd = false,
        backgroundContent = {
            if (dismiss.dismissDirection ==
                androidx.compose.material3.SwipeToDismissBoxValue.EndToStart
            ) {
                // The red trash background is drawn only while the swipe heads end-to-start.
                Box(
                    Modifier.fillMaxSize().clip(HbShape.row).background(danger)
                        .padding(horizontal = 18.dp),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    Icon(
                        painterResource(R.drawable.ic_trash),
                        contentDescription = null,
                        tint = ink,
                    )
                }
            }
        },
        content = { content() },
    )
}
