package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import java.time.LocalDate

private class ListItemContent(
    private val items: List<ItemUi>,
    private val today: LocalDate,
    private val onTick: (ItemUi, String) -> Unit,
    private val tickedText: String,
    private val onOpenEvent: (Long) -> Unit,
    private val state: ListUiState,
    private val undoable: MutableState<ItemUi?>,
    private val editing: MutableState<ItemUi?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val ui = items[index]
        val date = today
        // Keyed on onTick, tickedText and ui, so a changed item or callback rebuilds the tick
        // handler; undoable is not a key.
        val onTickItem = remember(onTick, tickedText, ui) { ListItemTick(ui, onTick, tickedText, undoable) }
        // Rebuilt only when ui changes.
        val onEditItem = remember(ui) { ListItemEdit(ui, editing) }
        ItemRow(ui, date, onTickItem, onEditItem, onOpenEvent, state.members)
    }
}
