package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.Visit
import io.github.cydaro.homebase.data.notice.BillRead
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.nav.AddChoice
import io.github.cydaro.homebase.ui.nav.ChoiceSheet
import io.github.cydaro.homebase.ui.nav.LocalTabAdd
import io.github.cydaro.homebase.ui.nav.TabAddOrFab
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import java.time.LocalDate
import kotlinx.coroutines.delay

/**
 * The "tnum" OpenType feature gives every digit the same width, so amounts in stacked rows line up
 * by column.
 */
private val Tabular = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold, fontFeatureSettings = "tnum")
private val OnWallet = Color.White

/**
 * The money tab for one month: the list of bills, the add menu, and the sheets and
 * dialogs that act on a single bill.
 */
@Composable
fun MoneyScreen(
    state: MoneyUiState,
    readPdf: suspend (String) -> String? = { null },
    onTick: (MoneyLine) -> Unit,
    onPay: (MoneyLine, Long, Long?) -> Unit,
    onSkip: (MoneyLine) -> Unit,
    onUndo: () -> Unit,
    onDismissUndo: () -> Unit,
    onEditAmount: (MoneyLine, Long) -> Unit,
    onPickMonth: (String) -> Unit,
    onPaste: () -> Unit,
    onAdd: () -> Unit,
    onLineAction: (MoneyLine, LineAction) -> Unit = { _, _ -> },
    onVisit: (Visit) -> Unit = {},
    onAddReceipt: (() -> Unit)? = null,
    /** Start the quick add. */
    onQuickAdd: () -> Unit = {},
    /** Months offered in the month picker. */
    pickable: List<String> = MoneyViewModel.pickable(),
    onOpenReceipt: (String) -> Unit = {},
    onDeleteSpend: (Long) -> Unit = {},
    onEditSpend: (Long) -> Unit = {},
    /** Called when the tick sheet is closed. */
    onTickSheetClosed: () -> Unit = {},
) {
    val month = state.month
    val family = state.family
    val members = family?.members.orEmpty()
    // Only admins and adults can be picked as the one who paid.
    val tickers = members.filter { m -> m.role == MemberRole.Admin || m.role == MemberRole.Adult }
    // The bill the tick sheet is open on.
    var pendingLine by remember { mutableStateOf<MoneyLine?>(null) }
    // Only the read-a-bill choice in the add sheet sets this flag.
    var showPaste by remember { mutableStateOf(false) }
    // What a pasted bill was read as, shown on the tick sheet.
    var billReceipt by remember { mutableStateOf<BillRead?>(null) }
    // The bill a delete would take out, asked about before it goes.
    var billToDelete by remember { mutableStateOf<MoneyLine?>(null) }
    // The bill the actions sheet is open on.
    var billToAct by remember { mutableStateOf<MoneyLine?>(null) }
    // Deleting goes through its own confirmation first; every other action is passed on.
    val actOn: (MoneyLine, LineAction) -> Unit = { line, action ->
        if (action == LineAction.RemoveFromMonth) {
            billToDelete = line
        } else {
            onLineAction(line, action)
        }
    }

    Box(Modifier.fillMaxSize().background(night)) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .testTag("money_list"),
            contentPadding = PaddingValues(
                start = 16.dp, end = 16.dp, top = 12.dp,
                // Leaves room below the last row for the nav bar and the overlays.
                bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 170.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { MonthNav(month, pickable, onPickMonth) }

            if (month == null) {
                // While loading with no month, only the month picker shows. The empty state waits
                // until loading ends, so it never flashes before data arrives.
                if (!state.loading) {
                    item {
                        ListState.Empty(
                            icon = R.drawable.hb3d_piggy_bank,
                            title = stringResource(R.string.money_empty_title),
                            body = stringResource(R.string.money_empty_body),
                            actionLabel = stringResource(R.string.money_add),
                            onAction = onAdd,
                        )
                    }
                }
            } else if (month.setUp) {
                item { MonthSummary(month) }

                // Overdue lines come before this month's lines. The key joins commitmentId and
                // month, so an overdue line and the current line for the same commitment stay
                // distinct. LazyColumn rejects duplicate keys.
                items(month.overdue + month.lines, key = { "line-${it.commitmentId}-${it.month}" }) { line ->
                    BillRow(
                        line = line,
                        members = members,
                        onTick = { onTick(line) },
                        onOpenTick = { pendingLine = line },
                        onSaveAmount = { amount -> onEditAmount(line, amount) },
                        onAct = { actOn(line, it) },
                        onActions = { billToAct = line },
                        onReadMore = { line.noticeId?.let(onOpenReceipt) },
                    )
                }

                item {
                    SpendingCard(month.spending, onOpen = onOpenReceipt, onDelete = onDeleteSpend, onEdit = onEditSpend)
                }

                item {
                    VisitsCard(
                        schedule = month.schedule,
                        onVisit = onVisit,
                    )
                }
            } else {
                // A month that is not set up shows only this card, with its bill count. The
                // spending, visits and add controls stay hidden until set-up.
                item {
                    SetUpFirstCard(
                        bills = month.lines.size,
                        onAdd = onAdd,
                        onPaste = onPaste,
                    )
                }
            }
        }

        if (month != null && month.setUp) {
            // This flag is remembered inside the set-up branch, so it drops back to false whenever
            // the month stops being set up or goes null.
            var addMenuOpen by remember { mutableStateOf(false) }
            val addMenu: @Composable () -> Unit = {
                DropdownMenu(
                    expanded = addMenuOpen,
                    onDismissRequest = { addMenuOpen = false },
                ) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.money_add_menu_quick)) },
                        onClick = {
                            addMenuOpen = false
                            onQuickAdd()
                        },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.money_add_menu_commitment)) },
                        onClick = {
                            addMenuOpen = false
                            onAdd()
                        },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.money_add_menu_paste)) },
                        onClick = {
                            addMenuOpen = false
                            onPaste()
                        },
                    )
                }
            }
            // The dropdown is placed at the bottom end of the button's box, so the menu opens from
            // that corner.
            TabAddOrFab({ addMenuOpen = true }) {
                Box(Modifier.align(Alignment.BottomEnd)) { addMenu() }
            }

            // When LocalTabAdd is provided, the same open flag shows this sheet. It carries a
            // fourth choice, reading a bill, which the dropdown does not offer.
            if (LocalTabAdd.current != null && addMenuOpen) {
                ChoiceSheet(
                    title = stringResource(R.string.add_sheet_title),
                    choices = listOf(
                        AddChoice(
                            icon = R.drawable.hb3d_coin,
                            tint = HbTint.Mint,
                            title = stringResource(R.string.money_add_menu_quick),
                            body = stringResource(R.string.money_add_quick_hint),
                            testTag = "money_add_quick",
                            onSelect = onQuickAdd,
                        ),
                        AddChoice(
                            icon = R.drawable.hb3d_money_bag,
                            tint = HbTint.Lavender,
                            title = stringResource(R.string.money_add_menu_commitment),
                            body = stringResource(R.string.money_add_commitment_hint),
                            testTag = "money_add_commitment",
                            onSelect = onAdd,
                        ),
                        AddChoice(
                            icon = R.drawable.hb3d_memo,
                            tint = HbTint.Yellow,
                            title = stringResource(R.string.money_add_menu_paste),
                            body = stringResource(R.string.money_add_paste_hint),
                            testTag = "money_add_paste",
                            onSelect = onPaste,
                        ),
                        AddChoice(
                            icon = R.drawable.hb3d_receipt,
                            tint = HbTint.Sky,
                            title = stringResource(R.string.money_add_bill),
                            body = stringResource(R.string.money_add_bill_hint),
                            testTag = "money_add_bill",
                            onSelect = { showPaste = true },
                        ),
                    ),
                    onDismiss = { addMenuOpen = false },
                )
            }
        }

        // The confirm calls onLineAction directly rather than actOn, because actOn would send
        // RemoveFromMonth back here and reopen this dialog instead of deleting.
        billToDelete?.let { target ->
            ConfirmDialog(
                title = stringResource(R.string.money_delete_line_title, target.name),
                body = listOf(stringResource(R.string.money_delete_line_body)),
                confirmLabel = stringResource(R.string.money_delete),
                onConfirm = {
                    onLineAction(target, LineAction.RemoveFromMonth)
                    billToDelete = null
                },
                onDismiss = { billToDelete = null },
            )
        }

        // The name comes from lines first, then overdue, by commitmentId. It falls back to an
        // empty string when the ticked bill is no longer in the month.
        state.undo?.let { undo ->
            val name = (month?.lines.orEmpty() + month?.overdue.orEmpty())
                .firstOrNull { it.commitmentId == undo.commitmentId }
                ?.name ?: ""
            // Hides the undo bar after five seconds.
            LaunchedEffect(undo) {
                delay(5000L)
                onDismissUndo()
            }
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 16.dp, end = 16.dp, bottom = 92.dp)
                    .fillMaxWidth()
                    .clip(HbShape.row)
                    .background(cardRaised)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .testTag("money_undo_bar"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.money_ticked, name),
                    modifier = Modifier.weight(1f),
                    color = textPrimary,
                    style = HbType.body,
                )
                Text(
                    text = stringResource(R.string.money_undo),
                    modifier = Modifier.clickable(onClick = onUndo).testTag("money_undo"),
                    color = limeInk,
                    style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
                )
            }
        }
    }

    // The actions sheet routes through actOn, so a delete picked there still asks for confirmation
    // first. Closing the sheet clears billToAct.
    billToAct?.let { line ->
        LineActionsSheet(line, actOn) { billToAct = null }
    }

    pendingLine?.let { tick ->
        val reference = month?.commitments
            ?.firstOrNull { it.id == tick.commitmentId }
            ?.reference
        // Only onDismiss clears billReceipt, so a read total is dropped when the sheet is closed
        // that way. onPay and onSkip only clear pendingLine.
        TickSheet(
            line = tick,
            reference = reference,
            members = tickers,
            myId = state.family?.myMemberId,
            onPay = { amount, date ->
                onPay(tick, amount, date)
                pendingLine = null
            },
            onSkip = {
                onSkip(tick)
                pendingLine = null
            },
            onAddReceipt = onAddReceipt,
            receiptAdded = state.tickReceipt != null,
            receiptBusy = state.tickBusy,
            onDismiss = {
                onTickSheetClosed()
                pendingLine = null
                billReceipt = null
            },
            readNotice = state.tickRead,
            receiptTotalSen = billReceipt?.totalSen,
        )
    }

    if (showPaste) {
        // Bills are offered with this month's lines before the overdue ones, the reverse of the
        // list order. A matched bill sets billReceipt before pendingLine, so the tick sheet opens
        // with the read total already there.
        BillPasteDialog(
            lines = (month?.lines.orEmpty()) + (month?.overdue.orEmpty()),
            today = LocalDate.now(),
            readPdf = readPdf,
            onApply = { line, result ->
                billReceipt = result
                pendingLine = line
            },
            onDismiss = { showPaste = false },
        )
    }
}
