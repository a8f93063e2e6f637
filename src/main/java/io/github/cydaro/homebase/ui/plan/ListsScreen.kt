/*
 * Renders a grid of tappable list cards from a ListsUiState, with a placeholder row that calls
 * onNew when there are no cards. ListsScreen pairs the cards into rows and hands each one to
 * ListCardRow. ListCardRow works out the caption, the progress fraction and the colours from the
 * card's fields. A tap reports the card's id through onOpen, and nothing is kept between
 * compositions.
 */
package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.textSecondary

/** Two-column grid of list cards; builds the copy and cover tint from the card
 *  pieces and picks the 3D object for each list. */
@Composable
fun ListsScreen(
    state: ListsUiState,
    onOpen: (listId: Long) -> Unit,
    onNew: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Rows are stacked in chunks of two, each row as tall as its tallest card.
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The placeholder appears only when there are no cards, and in that case the loop below
        // draws no rows.
        if (state.cards.isEmpty()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(HbShape.card)
                    .background(cardDark)
                    .clickable(onClick = onNew)
                    .padding(16.dp)
                    .testTag("new_list"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Hb3D(R.drawable.hb3d_memo, 52.dp)
                Spacer(Modifier.width(12.dp))
                Text(
                    stringResource(R.string.lists_empty),
                    color = textSecondary,
                    style = HbType.body,
                )
            }
        }
        // For example, five cards give the pairs [2, 2, 1], so the screen draws three rows.
        for (pair in state.cards.chunked(2)) {
            Row(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Equal weights split each row in half, and fillMaxHeight with the row's
                // IntrinsicSize.Max stretches the shorter card to the height of the taller one.
                for (card in pair) ListCardRow(card, onOpen, Modifier.weight(1f).fillMaxHeight())
                // When the last pair has only one card, this spacer takes the empty half so the
                // card stays half width instead of filling the row.
                if (pair.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun ListCardRow(card: ListCard, onOpen: (Long) -> Unit, modifier: Modifier = Modifier) {
    // End meta: what's in progress / who it's for / next due.
    val endMeta =
        when {
            // The first branch that matches wins, so a live name is shown before recipients, and
            // recipients before a due date. A card with nothing left gets no meta, because its
            // caption becomes the all-done text.
            card.left == 0 -> null
            card.liveName != null -> stringResource(R.string.list_live, card.liveName)
            card.forNames.isNotEmpty() ->
                stringResource(R.string.list_for, card.forNames.joinToString(", "))
            card.nextDue != null ->
                stringResource(R.string.list_next_due, DisplayDate.format(card.nextDue))
            else -> null
        }
    // With 3 left and forNames [A, B], the caption is the list_left text, then " · ", then the
    // list_for text holding "A, B". With no end meta, only the list_left text appears.
    val copy =
        if (card.left == 0) stringResource(R.string.list_all_done)
        else listOfNotNull(stringResource(R.string.list_left), endMeta).joinToString(" · ")
    val total = card.left + card.done
    // The zero check stops an empty list from dividing by zero. For example, 1 done and 3 left
    // gives 0.25.
    val progress = if (total == 0) 0f else card.done.toFloat() / total
    val obj = PlanObjects.forList(card.name, card.emoji)
    // bg fills the card, and fg colours the title, the count, the caption and both layers of the
    // progress bar.
    val (bg, fg) = hb.tints.getValue(obj.tint)

    Box(
        modifier
            .heightIn(min = 160.dp)
            .clip(HbShape.card)
            .background(bg)
            .clickable { onOpen(card.id) }
            .testTag("list_card"),
    ) {
        // The 3D object sits in the bottom-end corner, above the progress bar.
        Hb3D(
            obj.res,
            64.dp,
            Modifier.align(Alignment.BottomEnd).padding(end = 8.dp, bottom = 22.dp),
        )
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Text(
                card.title,
                color = fg,
                style = HbType.rowTitle.copy(fontSize = 17.sp, lineHeight = 22.sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The large figure is the count of items left, not the total.
            Text(
                "${card.left}",
                Modifier.padding(top = 2.dp),
                color = fg,
                style = HbType.figure,
            )
            // The end padding keeps the caption from running toward the object drawn in the
            // bottom-end corner.
            Text(
                copy,
                Modifier.padding(end = 40.dp),
                color = fg.copy(alpha = 0.85f),
                style = HbType.meta,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
            // Reserve the space the 3D object occupies.
            Spacer(Modifier.height(64.dp))
        }
        // This is the 6dp track, drawn at 15% of fg. The inner box fills the fraction of the width
        // given by progress, so 0.25 covers a quarter of the track.
        Box(
            Modifier
                .align(Alignment.BottomStart)
                .padding(14.dp)
                .fillMaxWidth()
                .height(6.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(fg.copy(alpha = 0.15f))
                .testTag("list_bar")
        ) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress)
                    .clip(RoundedCornerShape(3.dp))
                    .background(fg.copy(alpha = 0.7f))
            )
        }
    }
}
