package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyMonth
import io.github.cydaro.homebase.data.money.Visit
import io.github.cydaro.homebase.data.notice.BillRead
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.textSecondary
import io.github.cydaro.homebase.ui.theme.textPrimary
import java.math.BigDecimal

private var MutableState<MoneyLine?>.selectedLine: MoneyLine?
    get() = value
    set(v) {
        value = v
    }

private var MutableState<Boolean>.isMenuOpen: Boolean
    get() = value
    set(v) {
        value = v
    }

private var MutableState<BillRead?>.selectedBill: BillRead?
    get() = value
    set(v) {
        value = v
    }

private var MutableState<MoneyLine?>.pendingLine: MoneyLine?
    get() = value
    set(v) {
        value = v
    }

private var MutableState<MoneyLine?>.editingLine: MoneyLine?
    get() = value
    set(v) {
        value = v
    }

/** Holds a delete in [pendingDelete]; every other action goes straight to [onLineAction]. */
private fun lineActionHandler(
    onLineAction: (MoneyLine, LineAction) -> Unit,
    pendingDelete: MutableState<MoneyLine?>,
): (MoneyLine, LineAction) -> Unit = { line, action ->
    if (action == LineAction.DELETE) {
        // A delete is only recorded here so it can be confirmed first; onLineAction does not run
        // for it.
        pendingDelete.pendingLine = line
    } else {
        onLineAction(line, action)
    }
}

private fun LazyListScope.addMonthItems(
    state: MoneyUiState,
    month: MoneyMonth?,
    months: List<String>,
    onPeriod: (String) -> Unit,
    onBuild: () -> Unit,
    onRetry: () -> Unit,
    onVisit: (Visit) -> Unit,
    onOpenLine: (MoneyLine) -> Unit,
    onLineMenu: (MoneyLine, LineAction) -> Unit,
    onPay: (MoneyLine, BigDecimal) -> Unit,
    onPayTile: (MoneyLine) -> Unit,
    pendingDelete: MutableState<MoneyLine?>,
    pendingBill: MutableState<BillRead?>,
    members: List<String>,
    onMove: (String) -> Unit,
    onSettle: (String) -> Unit,
) {
    item { Header(state.period, months, onPeriod) }
    if (state.offline) item { OfflineBanner() }
    // A missing or unset month shows only the header, the offline banner and the empty state.
    // Hero, visits, groups and the spending summary are skipped.
    if (month == null || !month.setUp) {
        item { Empty(onBuild, onRetry) }
        return
    }
    item {
        Hero(month, state.period) { step ->
            // Steps only move from a period that is in the list.
            val index = months.indexOf(state.period)
            // When the period is not in the list, index is -1, so getOrNull(step - 1) could still
            // find a month; the index >= 0 check stops that jump. With index 2 and step -1 the
            // target is months[1]; a step past either end gives null, and the period stays as it
            // is.
            val target = months.getOrNull(step + index)
            if (target != null && index >= 0) onPeriod(target)
        }
    }
    // Only the first three visits are shown here.
    items(month.visits.take(3), key = { "v${it.id}" }) { visit ->
        visitRow(visit, onVisit)
    }
    if (month.lines.isEmpty() && month.overdue.isEmpty()) {
        item {
            Text(
                text = stringResource(R.string.money_month_nothing, MoneyRows.monthLabel(state.period)),
                color = textSecondary,
                style = HbType.Body,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
    }
    fun block(lines: List<MoneyLine>, overdue: Boolean, id: String) {
        // Tiles go two to a row; the rest are plain rows.
        val (tiles, rows) = lines.partition { isTile(it) }
        // An odd tile count leaves a last pair of one, so the key uses the first tile. The id and
        // "t" prefix keep tile keys apart from row keys and keep overdue keys ("o") apart from
        // group keys.
        items(tiles.chunked(2), key = { id + "t" + it.first().key }) { pair ->
            TileRow(pair, overdue, onOpenLine, onLineMenu, onPay, onPayTile, pendingDelete, pendingBill)
        }
        items(rows, key = { id + it.key }) { line ->
            lineRow(line, members, overdue, onOpenLine, onLineMenu, onPay, onPayTile, pendingDelete)
        }
    }
    if (month.overdue.isNotEmpty()) {
        item { OverdueHeader() }
        block(month.overdue, true, "o")
    }
    val groups = MoneyRows.groups(month)
    groups.forEach { (group, lines) ->
        item(key = "g$group") {
            Section(
                stringResource(group.title()),
                stringResource(R.string.money_group_count, lines.count { it.paid }, lines.size),
                textPrimary,
            )
        }
        // Every group block uses an empty prefix, so line keys must differ across groups for the
        // lazy list keys to stay unique.
        block(lines, false, "")
    }
    item(key = "where") { WhereItWent(month.month, month.spent, members, onMove, onSettle) }
}

@Composable
private fun dropdownMenuContent(
    onQuickAdd: () -> Unit,
    onCommitment: () -> Unit,
    onPaste: () -> Unit,
    expanded: MutableState<Boolean>,
    menuColumnScope: ColumnScope,
) {
    with(menuColumnScope) {
        // Each item closes the menu before it runs its action.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.money_add_menu_quick)) },
            onClick = { expanded.isMenuOpen = false; onQuickAdd() },
            modifier = Modifier.testTag("money_add_quick"),
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.money_add_menu_commitment)) },
            onClick = { expanded.isMenuOpen = false; onCommitment() },
            modifier = Modifier.testTag("money_add_commitment"),
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.money_add_menu_paste)) },
            onClick = { expanded.isMenuOpen = false; onPaste() },
            modifier = Modifier.testTag("money_add_paste"),
        )
    }
}
