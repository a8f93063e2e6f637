/*
 * Builds the composable body for one lazy-list index by looking up its item and drawing its row,
 * with tick and edit callbacks remembered per item. When the list state lets the item change, the
 * row is wrapped in a swipe that removes it behind an undo. The undoable, editing and hidden
 * states belong to the caller and are written by these callbacks.
 */
package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import io.github.cydaro.homebase.data.plan.ForEventDto
import java.time.LocalDate

/**
 * The per-item body of the list: the item's row, wrapped in swipe-to-remove for items that
 * may change.
 */
internal class ListItemContent(
        private val items: List<ItemUi>,
        private val state: ListUiState,
        private val removedText: String,
        private val onDeleteItem: (String) -> Unit,
        private val today: LocalDate,
        private val onTick: (String, Boolean) -> Unit,
        private val tickedText: String,
        private val onOpenEvent: (ForEventDto) -> Unit,
        private val undoable: MutableState<Undoable?>,
        private val editing: MutableState<ItemUi?>,
        private val hidden: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val ui = items[index]

        // The row is kept as a lambda so the same content can go into the swipe wrapper or be
        // drawn directly.
        val row: @Composable () -> Unit = {
            ItemRow(
                    ui,
                    today,
                    remember(onTick, tickedText, ui) { TickAction(ui, onTick, tickedText, undoable) },
                    remember(ui) { EditAction(ui, editing) },
                    onOpenEvent,
                    state.members,
            )
        }
        if (state.mayChange(ui)) {
            SwipeAway(
                    ui,
                    remember(ui, removedText, onDeleteItem) {
                        {
                            // Hide the item right away; the delete only goes out when the undo is committed.
                            hidden.value = hidden.value + ui.id
                            // removedText is a format pattern, so "%s removed" with text "Milk"
                            // gives "Milk removed".
                            val label = String.format(removedText, ui.text)
                            // The undo lambda takes the id back out of hidden, so the row shows
                            // again.
                            offer(
                                    undoable,
                                    Undoable(
                                            label,
                                            { hidden.value = hidden.value - ui.id },
                                            { onDeleteItem(ui.id) },
                                    ),
                            )
                        }
                    },
            ) { row() }
        } else {
            // Items that may not change get no swipe and cannot be removed from here.
            row()
        }
    }
}
