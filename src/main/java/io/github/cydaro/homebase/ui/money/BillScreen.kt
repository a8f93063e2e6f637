/*
 * Shows one bill's page and keeps two pieces of local state: the line whose tick sheet is open and
 * the month whose receipt removal awaits confirmation. BillScreen builds a header card from the
 * commitment and the optional current line, then pay buttons, then one row per month from the
 * history. Setting either state value opens the tick sheet or the confirm dialog, and every
 * confirm or dismiss path sets it back to null. MonthRow and ReceiptPill draw each month and its
 * receipt action. BillLoading is a bare page with a back button and an optional error.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.BillHistory
import io.github.cydaro.homebase.data.money.BillMonth
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.SwipeButton
import io.github.cydaro.homebase.ui.common.SwipeRow
import io.github.cydaro.homebase.ui.common.TintCard
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.lineDark
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * A getter rather than a stored value, so a new formatter is built on each read and follows any
 * change to AppLanguage.locale; the pattern gives the full month name and the year.
 */
private val MONTH_YEAR: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern("MMMM yyyy", AppLanguage.locale)

/**
 * Day number and short month name, used for the due date and for the day a month was paid.
 */
private val DAY: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)

/**
 * Full month name alone, used in the paid label and in the receipt removal dialog.
 */
private val MONTH_ONLY: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern("MMMM", AppLanguage.locale)

/**
 * A bill's own page: what it is, this month's pay buttons, then the months
 * it was paid, each with its receipt.
 */
@Composable
fun BillScreen(
    history: BillHistory,
    members: List<Member>,
    onOpenReceipt: (String) -> Unit,
    onAddReceipt: (String) -> Unit,
    onRemoveReceipt: (String) -> Unit,
    onEdit: () -> Unit,
    onBack: () -> Unit,
    /** This month's line; null hides the pay buttons. */
    current: MoneyLine? = null,
    me: Long? = null,
    onPay: (MoneyLine, Long, Long?) -> Unit = { _, _, _ -> },
    onSkip: (MoneyLine) -> Unit = {},
    onUntick: (MoneyLine) -> Unit = {},
) {
    // The commitment supplies the name, kind, payer, set rate and reference used below.
    val c = history.commitment
    // Period of the month whose receipt removal is waiting for confirmation; while it is non-null
    // the ConfirmDialog shows.
    var pendingRemove by remember { mutableStateOf<String?>(null) }
    // The line whose tick sheet is open.
    var selectedLine by remember { mutableStateOf<MoneyLine?>(null) }
    // A member's first name by id.
    val payerName = remember(members) {
        { id: Long? -> members.firstOrNull { it.id == id }?.displayName?.substringBefore(' ') }
    }

    // The whole page scrolls as one column, and the padding comes after the scroll so that it
    // scrolls with the content.
    Column(
        modifier = Modifier.fillMaxSize().background(night)
            .statusBarsPadding().navigationBarsPadding()
            .verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The top bar's action opens the editor through onEdit.
        MoneyTopBar(c.name, onBack, stringResource(R.string.money_edit), onAction = onEdit)

        // The artwork chosen from the name and kind gives both the card tint and the 3D image.
        val art = MoneyArtwork.of(c.name, c.kind)
        // Shows the payer's first name when payerId matches a member; a null payerId or an unknown
        // id falls back to the anyone label.
        val payer = payerName(c.payerId)?.let { stringResource(R.string.money_bill_pays, it) }
            ?: stringResource(R.string.money_anyone_label)
        // The Box lets the 84dp image overlap the card's top-right corner, and the end paddings on
        // the texts keep them clear of it.
        Box(Modifier.fillMaxWidth()) {
            TintCard(art.tint, Modifier.fillMaxWidth()) { tint ->
                // While this month is still open, show when it is due.
                val dueLabel = current?.takeIf { !it.paid && !it.skipped }?.dueOn
                    ?.let { runCatching { LocalDate.parse(it).format(DAY) }.getOrNull() }
                // A due label replaces the kind and payer line; if dueOn fails to parse, the label
                // is null and the kind and payer line shows instead.
                Text(
                    dueLabel?.let { stringResource(R.string.duit_bill_due_by, it) }
                        ?: listOf(stringResource(R.string.money_kind_bill), payer).joinToString(" · "),
                    color = tint, style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(top = 4.dp, end = 92.dp),
                )
                // This month's figure, else its estimate, else the set rate;
                // an estimate is labelled as one.
                val estimate = current?.takeIf { !it.paid && it.amountSen == null }?.estimateSen
                // Order of preference is paidSen, then amountSen, then the estimate, then the
                // commitment's set amount. For example, an unpaid line with no amountSen and
                // estimateSen 5000 shows 5000 with the estimate badge. When all four are null the
                // text reads as varying.
                val amount = current?.paidSen ?: current?.amountSen ?: estimate ?: c.amountSen
                Text(
                    amount?.let { rm(it) } ?: stringResource(R.string.money_varies),
                    color = tint, style = HbType.figure.copy(fontFeatureSettings = "tnum"),
                    modifier = Modifier.padding(top = 6.dp, end = 80.dp, bottom = 4.dp)
                        .testTag("bill_amount"),
                )
                // The badge shows only when an estimate exists and the figure shown equals it.
                if (estimate != null && amount == estimate) {
                    Text(
                        stringResource(R.string.duit_bill_estimate),
                        color = tint, style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                        modifier = Modifier.clip(HbShape.pill)
                            .background(textPrimary.copy(alpha = 0.08f))
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                    )
                }
            }
            // Pinned to the top-end corner and nudged up and left so that it sits over the card
            // edge.
            Hb3D(art.res, 84.dp, Modifier.align(Alignment.TopEnd).offset(x = (-10).dp, y = (-6).dp))
        }

        // Pay buttons appear only when a current line is given; ticking stores the line in
        // selectedLine, which opens the tick sheet.
        current?.let {
            PayButtons(it, { selectedLine = it }, { onUntick(it) })
        }

        MoneySection(stringResource(R.string.money_c_bill_months))

        // All months share one card, with a divider before every row except the first.
        Column(
            Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark)
                .padding(horizontal = 16.dp),
        ) {
            history.months.forEachIndexed { i, m ->
                if (i > 0) HorizontalDivider(color = lineDark)
                // State is compared as a string: "paid" and "skipped" are told apart, and MonthRow
                // treats any other value as not paid.
                val paidMonth = m.state == "paid"
                // Only a paid month that has a receipt gets swipe buttons for replace and remove.
                // Remove does not act at once; it only records the period for confirmation. Other
                // months get a plain row.
                if (paidMonth && m.receiptUrl != null) {
                    // A paid month with a receipt swipes to replace or remove it.
                    SwipeRow(
                        key = m.period,
                        buttons = listOf(
                            SwipeButton(
                                stringResource(R.string.money_receipt_replace),
                                "bill_replace_${m.period}",
                                cardRaised,
                            ) { onAddReceipt(m.period) },
                            SwipeButton(
                                stringResource(R.string.money_receipt_remove),
                                "bill_remove_${m.period}",
                                danger,
                            ) { pendingRemove = m.period },
                        ),
                        null,
                        shape = RoundedCornerShape(0.dp),
                    ) {
                        // The weight lets the month row take the swipe row's remaining width.
                        Column(Modifier.weight(1f)) {
                            MonthRow(m, payerName(m.paidBy), onOpenReceipt, onAddReceipt)
                        }
                    }
                } else {
                    // A paid month without a receipt still shows its add pill through MonthRow.
                    MonthRow(m, payerName(m.paidBy), onOpenReceipt, onAddReceipt)
                }
            }
        }

        Text(
            stringResource(R.string.money_bill_receipt_note),
            color = textMuted, style = HbType.meta,
        )
    }

    // Only grown-ups are offered as payers. Pay and skip forward the stored line to the caller and
    // then clear selectedLine, which closes the sheet.
    selectedLine?.let { line ->
        TickSheet(
            line = line, reference = c.reference,
            grownUps = members.filter { isGrownUp(it) }, me = me,
            onPay = { paid, paidBy ->
                onPay(line, paid, paidBy)
                selectedLine = null
            },
            onSkip = { onSkip(line); selectedLine = null },
            onDismiss = { selectedLine = null },
        )
    }

    // YearMonth.parse expects a yyyy-MM period; if parsing fails, the raw period string is shown
    // instead.
    pendingRemove?.let { period ->
        val month = runCatching { YearMonth.parse(period).format(MONTH_ONLY) }
            .getOrDefault(period)
        // Confirming clears the pending state first and then calls onRemoveReceipt with the stored
        // period.
        ConfirmDialog(
            title = stringResource(R.string.money_receipt_remove_title, month),
            paragraphs = listOf(stringResource(R.string.money_receipt_remove_body, month)),
            action = stringResource(R.string.money_receipt_remove),
            onConfirm = { pendingRemove = null; onRemoveReceipt(period) },
            onDismiss = { pendingRemove = null },
        )
    }
}

/**
 * Both open-line buttons call the same onTick, so writing an amount goes through the same tick
 * sheet as marking the bill paid.
 */
@Composable
private fun PayButtons(line: MoneyLine, onTick: () -> Unit, onUntick: () -> Unit) {
    // Falls back to the raw period when it does not parse as a month.
    val month = runCatching { YearMonth.parse(line.period).format(MONTH_ONLY) }
        .getOrDefault(line.period)
    // An open line shows action buttons; a paid or skipped line shows its state instead.
    if (!line.paid && !line.skipped) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            MoneyLimeButton(
                stringResource(R.string.money_mark_paid), onTick,
                Modifier.testTag("bill_mark_paid"),
            )
            // No amount yet: a second button to write it in.
            if (line.amountSen == null) {
                MoneyGhostButton(
                    stringResource(R.string.duit_write_amount), onTick,
                    Modifier.fillMaxWidth().testTag("bill_write_amount"),
                )
            }
        }
    } else {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // A paid line gets the paid colours and names its month, while a skipped line gets the
            // muted colours.
            Text(
                if (line.paid) {
                    stringResource(R.string.duit_bill_paid_month, month)
                } else {
                    stringResource(R.string.money_bill_skipped)
                },
                color = if (line.paid) hb.paid else textSecondary,
                style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
                modifier = Modifier.weight(1f).clip(HbShape.row)
                    .background(if (line.paid) hb.paidBg else cardDark)
                    .padding(horizontal = 14.dp, vertical = 14.dp)
                    .testTag("bill_paid_state"),
            )
            // The undo button shows only when canUndo is true, and its label reads untick or
            // unskip to match the line's state.
            if (line.canUndo) {
                MoneyGhostButton(
                    stringResource(
                        if (line.paid) R.string.money_menu_untick
                        else R.string.money_menu_unskip,
                    ),
                    onUntick, Modifier.testTag("bill_untick"),
                )
            }
        }
    }
}

/**
 * Draws two rows: the month title with its amount, then a status text with the receipt pill.
 */
@Composable
private fun MonthRow(
    m: BillMonth,
    who: String?,
    onOpenReceipt: (String) -> Unit,
    onAddReceipt: (String) -> Unit,
) {
    // Uses the month-and-year format, falling back to the raw period when it does not parse.
    val month = runCatching { YearMonth.parse(m.period).format(MONTH_YEAR) }
        .getOrDefault(m.period)
    // The amount shows only for a paid month.
    val paid = m.state == "paid"
    Column(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(month, color = textPrimary, style = HbType.rowTitle, modifier = Modifier.weight(1f))
            // A paid month with a null amount shows rm(0); any month that is not paid shows a
            // dash.
            Text(
                if (paid) rm(m.amountSen ?: 0L) else "—",
                color = if (paid) textPrimary else textMuted,
                style = Tabular,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // For a paid month, the payer and the paid-on day are joined with a dot and any
            // missing part is dropped, so the text is empty when both are missing. take(10) keeps
            // only the leading date part, so a value that carries a time still parses as a date.
            val paidWhen = if (paid) {
                listOfNotNull(
                    who?.let { stringResource(R.string.money_bill_paid_by, it) },
                    m.paidOn?.let { runCatching { LocalDate.parse(it.take(10)).format(DAY) }.getOrNull() },
                ).joinToString(" · ")
            } else if (m.state == "skipped") {
                stringResource(R.string.money_bill_skipped)
            } else {
                stringResource(R.string.money_bill_not_paid)
            }
            Text(paidWhen, color = textSecondary, style = HbType.meta, modifier = Modifier.weight(1f).padding(end = 10.dp))
            if (paid) {
                // The add callback passed here is never null, so a paid month without a receipt
                // always offers the add pill.
                ReceiptPill(m.receiptUrl, m.period, onOpenReceipt) { onAddReceipt(m.period) }
            }
        }
    }
}

/** Opens the receipt when there is one, else offers to add one when [onAdd] is given. */
@Composable
fun ReceiptPill(url: String?, tag: String, onOpen: (String) -> Unit, onAdd: (() -> Unit)?) {
    // With no url and no onAdd, nothing is drawn; tag only builds the test tags.
    when {
        url != null -> Text(
            stringResource(R.string.money_receipt_view),
            color = textPrimary, style = HbType.small,
            modifier = Modifier.clip(HbShape.pill).background(cardRaised)
                .clickable { onOpen(url) }.padding(horizontal = 10.dp, vertical = 5.dp)
                .testTag("bill_view_$tag"),
        )
        onAdd != null -> Text(
            stringResource(R.string.money_receipt_add_pill),
            color = limeInk, style = HbType.small,
            modifier = Modifier.clip(HbShape.pill).background(lime.copy(alpha = 0.18f))
                .clickable(onClick = onAdd).padding(horizontal = 10.dp, vertical = 5.dp)
                .testTag("bill_add_$tag"),
        )
    }
}

/**
 * Only status bar padding is applied here, unlike BillScreen, which also pads for the navigation
 * bar.
 */
@Composable
fun BillLoading(error: String?, onBack: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(night)
            .statusBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackCircle(onBack)
        // Without an error, the page shows only the back button.
        if (error != null) {
            Text(error, color = textSecondary, style = HbType.body)
        }
    }
}
