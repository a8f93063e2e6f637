/*
 * Supplies the content for one row of a lazy list of money lines by looking up the line at the
 * given index. It passes that line to LineRow along with the shared members, the overdue flag and
 * the callbacks. Requests from a row to show a sheet become writes to the shared sheet state.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyLine

/**
 * Row content for one money line in the lazy list.
 */
class MoneyLineItemContent(
    private val items: List<MoneyLine>,
    private val members: List<Member>,
    private val overdue: Boolean,
    private val onTick: (MoneyLine) -> Unit,
    private val onEditAmount: (MoneyLine, Long) -> Unit,
    private val act: (MoneyLine, LineAction) -> Unit,
    private val onOpenReceipt: (String) -> Unit,
    // Holds the line whose sheet is shown.
    private val sheet: MutableState<MoneyLine?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val line = items[index]
        // Remembered without keys, so LineRow gets the same lambda across recompositions; passing
        // null clears the shown sheet.
        val onShownSheet = remember {
            { shown: MoneyLine? -> sheet.value = shown }
        }
        LineRow(line, members, overdue, onTick, onShownSheet, onEditAmount, act, onOpenReceipt)
    }
}
