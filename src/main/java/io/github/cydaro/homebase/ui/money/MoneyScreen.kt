/*
 * Builds the money tab in Compose. MoneyScreen keeps only local UI state: which bill the tick
 * sheet, the actions sheet or the delete confirmation is open on, and whether the add menu or the
 * paste dialog is showing. Every real change leaves through a callback. The list body comes from
 * addMonthItems, and the add button, the confirm dialog and the undo bar are layered over it in
 * one Box. The sheets and the paste dialog are emitted after that Box. Line actions pass through
 * actOn, which holds DELETE back for a confirmation. A bill opened from the paste dialog reaches
 * the tick sheet together with its read total. The internal composables below draw single pieces
 * of the screen: the month header, the swipeable wallet hero, section headers, visit cards, the
 * empty card and the group title lookup.
 */
package io.github.cydaro.homebase.ui.money

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyMonth
import io.github.cydaro.homebase.data.money.Visit
import io.github.cydaro.homebase.data.notice.BillRead
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MonthPicker
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.WalletCard
import io.github.cydaro.homebase.ui.nav.AddChoice
import io.github.cydaro.homebase.ui.nav.ChoiceSheet
import io.github.cydaro.homebase.ui.nav.LocalTabAdd
import io.github.cydaro.homebase.ui.nav.TabAddOrFab
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.delay

/**
 * Row-title style in extra bold with the OpenType "tnum" feature, so every digit takes the same
 * width and amounts stacked in rows line up by column; it is internal so other money files can
 * share it.
 */
internal val Tabular = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold, fontFeatureSettings = "tnum")
/**
 * Base colour for text on the wallet card; the hero derives its dimmer tints from it with alpha
 * 0.85, 0.92 and 0.18.
 */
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
    // Both month and family may be null before data arrives, so later reads go through ?. and
    // orEmpty; with no family the payer list is simply empty.
    val month = state.month
    val family = state.family
    val members = family?.members.orEmpty()
    // Only admins and adults can be picked as the one who paid.
    val tickers = members.filter { m -> m.role == MemberRole.Admin || m.role == MemberRole.Adult }
    // The bill the tick sheet is open on.
    val pendingLineState = remember { mutableStateOf<MoneyLine?>(null) }
    // The state holder itself, not only its value, is handed to addMonthItems below, so that code
    // reads and writes the same slot that opens the tick sheet here.
    var pendingLine by pendingLineState
    // Set true only by the fourth ChoiceSheet choice, and set false only by the paste dialog's
    // onDismiss.
    var showPaste by remember { mutableStateOf(false) }
    // What a pasted bill was read as, shown on the tick sheet.
    var billReceipt by remember { mutableStateOf<BillRead?>(null) }
    // The bill a delete would take out, asked about before it goes.
    var billToDelete by remember { mutableStateOf<MoneyLine?>(null) }
    // The bill the actions sheet is open on.
    val billToActState = remember { mutableStateOf<MoneyLine?>(null) }
    // Like pendingLineState, the holder goes to addMonthItems; a non-null value shows
    // LineActionsSheet after the Box, and closing that sheet resets it to null.
    var billToAct by billToActState
    // Deleting goes through its own confirmation first; every other action is passed on.
    val actOn: (MoneyLine, LineAction) -> Unit = { line, action ->
        if (action == LineAction.DELETE) {
            // Nothing is deleted yet; setting this makes the ConfirmDialog below appear on the
            // next composition.
            billToDelete = line
        } else {
            onLineAction(line, action)
        }
    }

    // The Box stacks the list, the add button, the delete confirmation and the undo bar in that
    // order, so later children draw above the list.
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
            // Rows get actOn rather than onLineAction, so a delete started from a row also has to
            // pass the confirmation dialog.
            addMonthItems(
                state, month, pickable, onPickMonth, onPaste, onAdd, onVisit, onTick, actOn, onEditAmount,
                onOpenReceipt, pendingLineState, billToActState, members, onDeleteSpend, onEditSpend,
            )
        }

        // The add entry points appear only once the month exists and is set up; before that, the
        // list has to offer its own ways in, such as the Empty card's paste and add actions.
        if (month != null && month.setUp) {
            // This flag is remembered inside the if, so if the month stops being set up the flag
            // leaves composition and the menu comes back closed.
            var addMenuOpen by remember { mutableStateOf(false) }
            // A composable lambda, so the dropdown can be placed inside TabAddOrFab's content
            // slot; each item closes the menu before calling out, so it does not stay open over
            // the next screen.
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
            // The same addMenuOpen flag is set here and read both by the dropdown and by the
            // ChoiceSheet check below.
            TabAddOrFab({ addMenuOpen = true }) {
                Box(Modifier.align(Alignment.BottomEnd)) { addMenu() }
            }

            // When a tab-level add is provided, the open flag also shows ChoiceSheet with four
            // choices. The last choice opens the local paste dialog instead of calling onPaste,
            // and only onDismiss here clears the flag.
            if (LocalTabAdd.current != null && addMenuOpen) {
                ChoiceSheet(
                    title = stringResource(R.string.add_sheet_title),
                    choices = listOf(
                        AddChoice(
                            icon = R.drawable.hb3d_coin,
                            tint = HbTint.Mint,
                            title = stringResource(R.string.money_add_menu_quick),
                            hint = stringResource(R.string.money_add_quick_hint),
                            tag = "money_add_quick",
                            onClick = onQuickAdd,
                        ),
                        AddChoice(
                            icon = R.drawable.hb3d_money_bag,
                            tint = HbTint.Lavender,
                            title = stringResource(R.string.money_add_menu_commitment),
                            hint = stringResource(R.string.money_add_commitment_hint),
                            tag = "money_add_commitment",
                            onClick = onAdd,
                        ),
                        AddChoice(
                            icon = R.drawable.hb3d_memo,
                            tint = HbTint.Yellow,
                            title = stringResource(R.string.money_add_menu_paste),
                            hint = stringResource(R.string.money_add_paste_hint),
                            tag = "money_add_paste",
                            onClick = onPaste,
                        ),
                        AddChoice(
                            icon = R.drawable.hb3d_receipt,
                            tint = HbTint.Sky,
                            title = stringResource(R.string.money_add_bill),
                            hint = stringResource(R.string.money_add_bill_hint),
                            tag = "money_add_bill",
                            onClick = { showPaste = true },
                        ),
                    ),
                    onDismiss = { addMenuOpen = false },
                )
            }
        }

        // The confirm calls onLineAction directly rather than actOn, because actOn would send
        // DELETE back here and reopen this dialog instead of deleting.
        billToDelete?.let { target ->
            ConfirmDialog(
                title = stringResource(R.string.money_delete_line_title, target.name),
                paragraphs = listOf(stringResource(R.string.money_delete_line_body)),
                action = stringResource(R.string.money_delete),
                onConfirm = {
                    onLineAction(target, LineAction.DELETE)
                    billToDelete = null
                },
                onDismiss = { billToDelete = null },
            )
        }

        // The ticked bill's name is looked up by commitmentId across this month's lines and
        // overdue lines; if neither holds it, the bar shows an empty name.
        state.undo?.let { undo ->
            val name = (month?.lines.orEmpty() + month?.overdue.orEmpty())
                .firstOrNull { it.commitmentId == undo.commitmentId }
                ?.name ?: ""
            // Hides the undo bar after five seconds.
            LaunchedEffect(undo) {
                // The effect is keyed on undo, so a new undo restarts the full five seconds, and
                // leaving composition cancels a pending dismissal.
                delay(5000L)
                onDismissUndo()
            }
            // Aligned to the bottom centre of the Box; the 92dp bottom padding lifts it above the
            // bottom edge of the screen.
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
                // Tapping calls onUndo only; the bar stays until the caller clears state.undo.
                Text(
                    text = stringResource(R.string.money_undo),
                    modifier = Modifier.clickable(onClick = onUndo).testTag("money_undo"),
                    color = limeInk,
                    style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
                )
            }
        }
    }

    // Sheet actions also go through actOn, so choosing delete here shows the same confirmation
    // dialog.
    billToAct?.let { line ->
        LineActionsSheet(line, actOn) { billToAct = null }
    }

    // The commitment reference is found by matching commitmentId to a commitment id and is null
    // when there is no match; the payer list is the admins and adults filtered above, and me is
    // the caller's member id.
    pendingLine?.let { tick ->
        val reference = month?.commitments
            ?.firstOrNull { it.id == tick.commitmentId }
            ?.reference
        // onDismiss, onPay and onSkip all clear billReceipt, so a read total is dropped whenever
        // the sheet is closed.
        TickSheet(
            line = tick,
            reference = reference,
            grownUps = tickers,
            me = state.family?.myMemberId,
            onPay = { amount, date ->
                onPay(tick, amount, date)
                pendingLine = null
                billReceipt = null
            },
            onSkip = {
                onSkip(tick)
                pendingLine = null
                billReceipt = null
            },
            onAddReceipt = onAddReceipt,
            receiptAdded = state.tickReceipt != null,
            busy = state.tickBusy,
            onDismiss = {
                onTickSheetClosed()
                pendingLine = null
                billReceipt = null
            },
            read = state.tickRead,
            billSen = billReceipt?.totalSen,
        )
    }

    // The dialog is given the month's lines plus overdue lines and today's date on each
    // composition. onOpen sets billReceipt before pendingLine, so the tick sheet opens with that
    // read total as billSen. onOpen does not clear showPaste, so closing the dialog is left to its
    // onDismiss.
    if (showPaste) {
        BillPasteDialog(
            lines = (month?.lines.orEmpty()) + (month?.overdue.orEmpty()),
            today = LocalDate.now(),
            readPdf = readPdf,
            onOpen = { line, result ->
                billReceipt = result
                pendingLine = line
            },
            onDismiss = { showPaste = false },
        )
    }
}

// Month header: the chosen month as a tappable label that opens a month picker,
// above the title row.
@Composable
internal fun Header(
    yearMonth: String,
    months: List<String>,
    onSelect: (String) -> Unit,
) {
    // Local to this header, so the picker's open state is forgotten when the header leaves
    // composition.
    var picking by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 6.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Box {
            // The label is the MoneyRows.monthLabel text followed by a down arrow; tapping
            // anywhere on the pill opens the picker.
            Text(
                "${MoneyRows.monthLabel(yearMonth)} ▾",
                color = TextSecondary,
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier
                    .clip(HbShape.pill)
                    .clickable { picking = true }
                    .padding(vertical = 4.dp)
                    .testTag("money_month_pick"),
            )
            if (picking) {
                // Picking a month closes the picker first and then calls onSelect with the chosen
                // month; dismissing only closes it.
                MonthPicker(
                    yearMonth,
                    months,
                    { picking = false; onSelect(it) },
                    { picking = false },
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.money_c_title), color = TextPrimary, style = HbType.title, modifier = Modifier.weight(1f))
            AmountEye()
        }
    }
}

/** Hero + swipe-period wallet. Switching happens by dragging the card left/right. */
@Composable
internal fun Hero(
    month: MoneyMonth,
    period: String,
    onStep: (Int) -> Unit,
) {
    // The swipe distance needed to change period, in pixels for this screen: at density 2.0, 56dp
    // gives a 112px threshold.
    val threshold = with(LocalDensity.current) { 56.dp.toPx() }

    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 4.dp, bottom = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        WalletCard(
            modifier =
                Modifier
                    // Keyed by period so the gesture handler restarts for each month.
                    .pointerInput(period) {
                        // Distance is summed from each drag's start, so only the total horizontal
                        // travel of one gesture counts.
                        var drag = 0f
                        detectHorizontalDragGestures(
                            onDragStart = { drag = 0f },
                            onHorizontalDrag = { change, dx ->
                                change.consume()
                                drag += dx
                            },
                            onDragEnd = {
                                when {
                                    // Dragging left past the threshold steps forward by one, and
                                    // dragging right past it steps back. With a 112px threshold, a
                                    // total of -150px calls onStep(1), while -100px calls nothing.
                                    drag < -threshold -> onStep(1)

                                    drag > threshold -> onStep(-1)
                                }
                            },
                        )
                    }.testTag("money_hero"),
        ) {
            // The sums are recomputed from month on every composition of the card.
            val sums = WalletSums.of(month)

            Text(
                stringResource(R.string.duit_wallet_to_pay),
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                color = OnWallet.copy(alpha = 0.85f),
                modifier = Modifier.padding(end = 96.dp), // clear the 3D bag
            )
            Text(
                rm(sums.toPaySen, true),
                style = HbType.figure.copy(fontFeatureSettings = "tnum"),
                color = OnWallet,
                modifier = Modifier.padding(top = 2.dp).testTag("money_hero_amount"),
            )

            // The unwritten count line is shown only when at least one item is unwritten. The
            // count is passed twice: once to pick the plural form and once as the format argument.
            if (sums.unwritten > 0) {
                Text(
                    pluralStringResource(R.plurals.duit_wallet_unwritten, sums.unwritten, sums.unwritten),
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                    color = OnWallet.copy(alpha = 0.92f),
                    modifier = Modifier.padding(end = 96.dp).testTag("money_hero_unwritten"),
                )
            }

            Spacer(Modifier.height(12.dp))
            // The meter fills to paidShare against a faint white track, across 62% of the card's
            // width.
            MoneyMeter(
                share = sums.paidShare,
                modifier = Modifier.fillMaxWidth(0.62f),
                track = OnWallet.copy(alpha = 0.18f),
                fill = lime,
                height = 10,
            )
            // The 80dp end padding keeps the text off the coin art drawn at the bottom end.
            Text(
                stringResource(R.string.duit_wallet_paid_of, rm(sums.paidSen, true), rm(sums.totalSen, true)),
                style = HbType.meta,
                color = OnWallet.copy(alpha = 0.92f),
                modifier = Modifier.padding(top = 8.dp, end = 80.dp).testTag("money_hero_done"),
            )
        }
        // The bag and coin are siblings of the card in the Box rather than its children, so they
        // can overhang its edges through their offsets.
        Hb3D(
            R.drawable.hb3d_money_bag,
            104.dp,
            Modifier.align(Alignment.TopEnd).offset(x = 2.dp, y = 22.dp),
        )
        Hb3D(
            R.drawable.hb3d_coin,
            42.dp,
            Modifier.align(Alignment.BottomEnd).offset(x = (-22).dp, y = (-10).dp),
        )
    }
}

@Composable
internal fun Section(
    title: String,
    count: String,
    colour: Color,
) {
    // The test tag embeds the title text, so two sections with the same title share one tag.
    MoneySection(title, Modifier.padding(horizontal = 2.dp).testTag("money_section_$title"), count, colour)
}

/** One visit card: the place, the time the visit ended and an add-total pill. */
@Composable
internal fun VisitCard(
    visit: Visit,
    onVisit: (Visit) -> Unit,
) {
    // endedAt is parsed as an ISO-8601 instant and shown as a local time in Asia/Kuala_Lumpur
    // whatever the device zone; a null gives an empty time, and a malformed string makes
    // Instant.parse throw.
    val at = visit.endedAt?.let {
        Clock.format(Instant.parse(it).atZone(ZoneId.of("Asia/Kuala_Lumpur")).toLocalTime(), false)
    } ?: ""
    val place = visitPlace(visit.placeName)
    // The icon and tint are chosen from the place text returned by visitPlace.
    val art = MoneyArtwork.shop(place)
    // The whole row takes the click and passes the visit; the add-total pill at the end is only
    // drawn, with no click of its own.
    Row(
        Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark)
            .clickable { onVisit(visit) }.padding(12.dp)
            .testTag("money_visit_${visit.id}"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TintIcon(art.res, art.tint)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(place, color = textPrimary, style = HbType.rowTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(stringResource(R.string.money_visit_waiting, at), color = textSecondary, style = HbType.meta)
        }
        Text(
            stringResource(R.string.money_visit_add_total),
            Modifier.padding(start = 8.dp).clip(HbShape.pill)
                .background(lime).padding(horizontal = 10.dp, vertical = 6.dp),
            color = ink, style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
        )
    }
}

/** Empty-state card of the money screen: paste a bill, or add one line by hand. */
@Composable
internal fun Empty(onPaste: () -> Unit, onAdd: () -> Unit) {
    // The paste action is the primary button, while adding one line by hand is a smaller text link
    // below it; both only call back.
    Column(
        Modifier.fillMaxWidth().clip(HbShape.hero).background(cardDark).padding(20.dp)
            .testTag("money_empty"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Hb3D(R.drawable.hb3d_money_bag, 72.dp)
        Text(stringResource(R.string.money_empty_title), color = textPrimary, style = HbType.hero)
        Text(stringResource(R.string.money_empty_body), color = textSecondary, style = HbType.body)
        Text(stringResource(R.string.money_explain), color = textSecondary, style = HbType.meta)
        MoneyLimeButton(stringResource(R.string.money_paste), onPaste, Modifier.testTag("money_paste"))
        Text(
            stringResource(R.string.money_add_one),
            color = limeInk, style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
            modifier = Modifier.align(Alignment.CenterHorizontally)
                .clickable(onClick = onAdd).padding(8.dp).testTag("money_add_one"),
        )
    }
}

// Header text for each group of money rows.
@StringRes
internal fun MoneyRows.Group.title(): Int = when (this) {
    MoneyRows.Group.BILLS -> R.string.money_c_group_bills
    MoneyRows.Group.SET_ASIDE -> R.string.money_c_group_set_aside
    MoneyRows.Group.ALLOWANCES -> R.string.money_c_group_allowances
    MoneyRows.Group.ONE_OFF -> R.string.money_c_group_one_off
}
