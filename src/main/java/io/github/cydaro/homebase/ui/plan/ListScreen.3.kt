package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.ForEventDto
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate

// One task row. The tick is its own tap target so it toggles without opening
// anything; a row tap opens details. An event-linked item shows a tappable
// event line under its title. With neither assignee nor due date, the row
// ends with who added it; otherwise with the task's trailing details.
@Composable
fun ItemRow(
    item: ItemUi,
    today: LocalDate,
    onTick: (Boolean) -> Unit,
    onOpen: () -> Unit,
    onOpenEvent: (ForEventDto) -> Unit = {},
    members: List<Member> = emptyList(),
) {
    // The description names the item so each row reads differently to screen readers. It flips
    // between tick and untick with the done state.
    val tickDesc = stringResource(
        if (item.done) R.string.list_untick else R.string.list_tick, item.text,
    )
    // Clip comes before background so the row shape shows. Clickable comes before padding so the
    // padded area is also tappable. Done rows are dimmed to 0.7 alpha but can still be opened.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.row)
            .background(cardDark)
            .clickable(onClick = onOpen)
            .then(if (item.done) Modifier.alpha(0.7f) else Modifier)
            .padding(horizontal = 12.dp, vertical = 12.dp)
            .testTag("item_row"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Done rows get a filled circle. Undone rows match the card colour, so only the muted
        // border shows.
        val markBg = if (item.done) textPrimary else cardDark
        val markBorder = if (item.done) textPrimary else textMuted
        // Stable per-item tick click.
        val onTickClick = remember(onTick, item) { { onTick(!item.done) } }
        // Stable per-item tick semantics.
        val tickSemantics: SemanticsPropertyReceiver.() -> Unit = remember(tickDesc) {
            { contentDescription = tickDesc }
        }
        // This clickable sits inside the row's own clickable and takes the tap, so ticking never
        // triggers onOpen. Clipping first keeps the ripple circular.
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(markBg)
                .border(2.dp, markBorder, CircleShape)
                .clickable(onClick = onTickClick)
                .semantics(properties = tickSemantics),
            contentAlignment = Alignment.Center,
        ) {
            // The mark is drawn in the card colour so it stands out against the filled circle.
            if (item.done) TickMark(on = cardDark, size = 14.dp)
        }
        Spacer(Modifier.width(12.dp))
        // Takes all leftover width, which pushes the trailing details to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.text,
                style = HbType.rowTitle.copy(fontWeight = FontWeight.SemiBold),
                color = if (item.done) textSecondary else textPrimary,
                textDecoration = if (item.done) TextDecoration.LineThrough else null,
            )
            item.forEvent?.let { e ->
                // Stable per-row callback.
                val openEvent = remember(onOpenEvent, e) { { onOpenEvent(e) } }
                // This has its own clickable so a tap here opens the event, not the item's
                // details. Clipping before it keeps the ripple inside the rounded corners.
                Text(
                    text = forEventLine(e),
                    style = HbType.meta,
                    color = textSecondary,
                    textDecoration = if (item.done) TextDecoration.LineThrough else null,
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .clickable(onClick = openEvent),
                )
            }
        }
        // Neither assignee nor due date yet → show who added it; otherwise the
        // task's trailing details.
        if (item.assignee == null && item.dueOn == null) {
            AddedBy(item, members)
        } else {
            TaskTrailing(item, today)
        }
    }
}
