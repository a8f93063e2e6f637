/*
 * Draws one row of a lazy list from pre-grouped money lines: the group at the given index is laid
 * out as equal-weight BillTile cells side by side. Every other callback passes through to each
 * tile unchanged; the sheet and menu callbacks only write the chosen line into the two shared
 * MutableState holders.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.data.money.MoneyLine

internal class PairItemsContent(
    private val items: List<List<MoneyLine>>,
    private val overdue: Boolean,
    private val onTick: (MoneyLine) -> Unit,
    private val onEditAmount: (MoneyLine, Long) -> Unit,
    private val act: (MoneyLine, LineAction) -> Unit,
    private val onOpenReceipt: (String) -> Unit,
    private val sheetDelegate: MutableState<MoneyLine?>,
    private val menuForDelegate: MutableState<MoneyLine?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an empty group draws an empty row with no spacer.
        val group = items[index]
        // IntrinsicSize.Min height plus fillMaxHeight on each tile stretches both tiles of a pair
        // to the taller one's height.
        Row(
            Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each remember keeps its setter object across recompositions instead of building a
            // new one every pass.
            group.forEach { ln ->
                BillTile(
                    ln, overdue, onTick, remember { MoneyLineSheetSetter(sheetDelegate) },
                    onEditAmount, act, remember { MoneyLineMenuSetter(menuForDelegate) }, onOpenReceipt,
                    Modifier.weight(1f).fillMaxHeight(),
                )
            }
            // A lone tile keeps half the row width
            if (group.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}
