package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.data.money.SpendInput
import io.github.cydaro.homebase.data.notice.ReceiptRead
import io.github.cydaro.homebase.data.notice.ShopNameMatch
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbDatePickerDialog
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Day format for the date chip, in the app's current language. */
private val DAY: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern("d MMM yyyy", AppLanguage.locale)

/**
 * Quick Add Spend sheet — calculator-style entry: a big live total, an on-screen
 * keypad, "What for", shop, who it was for, who paid, the date and an allowance tag
 * when allowances are offered.
 *
 * **Hoisted, callback-only:** the caller owns the state outside this sheet. [onPhoto]
 * starts attaching a receipt photo; a [read] of that receipt prefills fields that are
 * still untouched. The keypad and fields stay fully usable either way.
 *
 * The raw digit string is driven through [AmountKeys], so the sheet only produces a
 * value that [Ringgit.parse] accepts.
 *
 * **Edit an existing entry:** pass [editing] to open this as a pre-filled editor.
 * When [editing] is locked the keypad and the "What for" field are disabled and a
 * note says why. [receiptUrl] shows the attached slip as a "View receipt" row that
 * the caller opens through [onViewReceipt].
 */
@Composable
fun QuickAddSheet(
    members: List<Member>,
    allowances: List<PotChoice>,
    today: LocalDate,
    me: Long?,
    presetAllowance: Long?,
    receiptId: Long?,
    onPhoto: () -> Unit,
    /** Detach the attached photo. */
    onRemovePhoto: () -> Unit = {},
    onSave: (SpendInput, ShopChoice?) -> Unit,
    onDismiss: () -> Unit,
    shops: List<ShopChoice> = emptyList(),
    /** A shop just added through [onAddShop]; when non-null it becomes the chosen shop. */
    addedShop: ShopChoice? = null,
    /** Called from [ShopPicker]'s "Add shop". */
    onAddShop: () -> Unit = {},

    /**
     * Edit mode: the entry to edit (pre-fills the fields; shows Save changes, and
     * Delete when [onDelete] is given). Null = quick-add mode.
     */
    editing: Spend? = null,
    /** Signed receipt URL for [editing]; null shows the plain "photo added" row. */
    receiptUrl: String? = null,
    /** Open the attached [receiptUrl]. */
    onViewReceipt: (String) -> Unit = {},

    /** An inline save error shown under the keypad. */
    error: String? = null,
    /** Render as an AlertDialog (default) rather than as an in-page card. */
    inDialog: Boolean = true,
    /**
     * The receipt read for the attached photo, or null. Its fields prefill ONLY fields
     * still empty (and the date only while it is still today) — the autofill never
     * overwrites a keypad press or a date picked by hand.
     */
    read: ReceiptRead? = null,
    /**
     * True while the receipt is being read. Save and Delete stay visible but disabled,
     * and the "Add photo" row shows a reading cue instead of looking clickable.
     */
    busy: Boolean = false,
    onDelete: (() -> Unit)? = null,
) {
    // Seeded once from the entry being edited, if any.
    var amount by remember {
        // Seeded once, since remember has no keys: a later change to editing does not reseed.
        // Locale.US keeps the decimal point a '.', the same separator the keypad types, so 1250
        // sen becomes "12.50" in any app language.
        mutableStateOf(editing?.let { String.format(Locale.US, "%.2f", it.amountSen / 100.0) } ?: "")
    }
    var what by remember { mutableStateOf(editing?.what ?: "") }
    var forIds by remember { mutableStateOf(editing?.forIds?.toSet() ?: emptySet<Long>()) }
    // In edit mode the entry's payer is kept even when it is null. Only quick-add falls back to
    // me.
    var paidBy by remember { mutableStateOf(if (editing != null) editing.paidBy else me) }
    var day by remember {
        mutableStateOf(
            editing?.spentOn?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() } ?: today,
        )
    }
    // Comes from presetAllowance alone, even in edit mode.
    var allowance by remember { mutableStateOf(presetAllowance) }
    var showDatePicker by remember { mutableStateOf(false) }

    // Starts null even in edit mode; the edited entry's shop is resolved by the effect below.
    var shop by remember { mutableStateOf<ShopChoice?>(null) }
    // Any non-null lock reason counts as locked.
    val locked = editing?.locked != null

    // Prefill from the receipt read: amount, date and shop, each ONLY when its field
    // is still untouched. A null read is a no-op.
    LaunchedEffect(read) {
        // Keyed on read, so this runs again only when a different read arrives. It checks the
        // fields as they are at that moment, so anything typed before the read arrives is kept.
        val r = read ?: return@LaunchedEffect
        // Same two-decimal, '.'-separated form as the seeded amount. Any key press at all, even a
        // single "0", makes amount non-empty and blocks this prefill.
        if (amount.isEmpty()) r.totalSen?.let { amount = String.format(Locale.US, "%.2f", it / 100.0) }
        // Only in quick-add mode, and only while day still equals today. A day picked by hand that
        // happens to be today cannot be told apart and will be replaced.
        if (editing == null && day == today) r.date?.let { day = it }
        // The read shop fills one of two fields, and only when both are untouched. A name that
        // matches a known shop becomes the chosen shop. Otherwise the raw name goes into "What
        // for", cut to the same 80 characters the text field allows.
        if (what.isBlank() && shop == null) {
            r.shop?.let { name ->
                val best = ShopNameMatch.best(name, shops.map { it.name })
                // When best is null or names no shop in the list, match is null and the name falls
                // back to "What for".
                val match = shops.firstOrNull { it.name == best }
                if (match != null) shop = match else what = name.take(80)
            }
        }
    }
    // Edit mode: the edited entry's shop resolves to a chip, re-run when the shops
    // list changes. A shop already chosen always wins.
    LaunchedEffect(editing?.shopId, shops) {
        // If the edited shopId is not in shops yet, shop stays null. It is tried again whenever
        // the shops list changes.
        if (shop == null) {
            editing?.shopId?.let { id -> shop = shops.firstOrNull { it.id == id } }
        }
    }
    // A shop just added via "Add shop" becomes the chosen one.
    LaunchedEffect(addedShop) {
        // An added shop replaces any current choice, including one prefilled from the read. The
        // same addedShop value does not fire twice.
        if (addedShop != null) shop = addedShop
    }

    // cents is null for a blank amount or one Ringgit.parse rejects. Saving needs a positive
    // amount and a non-blank "What for"; the payer, the members and the allowance may all be
    // empty.
    val cents = if (amount.isBlank()) null else Ringgit.parse(amount)
    val input =
        if (cents != null && cents > 0 && what.isNotBlank()) {
            // forIds is sorted so equal selections give equal inputs. day.toString() is ISO
            // yyyy-MM-dd.
            SpendInput(cents, what.trim(), day.toString(), paidBy, forIds.sorted(), allowance, receiptId, shop?.id)
        } else {
            null
        }
    QuickAddFrame(
        inDialog = inDialog,
        onDismiss = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(if (editing != null) R.string.money_spend_edit_title else R.string.money_quick_add),
                    style = HbType.hero, color = textPrimary,
                    modifier = Modifier.weight(1f),
                )
                Hb3D(R.drawable.hb3d_coin, size = 40.dp)
            }
        },
        text = {
            // Scrolls so a tall form stays reachable.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Big live total.
                Text(
                    AmountKeys.display(amount),
                    style = HbType.figure.copy(fontFeatureSettings = "tnum", fontSize = 40.sp, lineHeight = 46.sp),
                    color = if (locked) textSecondary else textPrimary,
                    modifier =
                        Modifier.fillMaxWidth().padding(vertical = 4.dp).semantics {
                            // Marks the total as disabled for accessibility services when the
                            // entry is locked.
                            if (locked) disabled()
                        }.testTag("quick_amount"),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
                // The receipt was read — untouched fields were prefilled.
                if (read != null && !read.empty) {
                    Text(
                        stringResource(R.string.quick_read_note),
                        style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                        color = limeInk, modifier = Modifier.fillMaxWidth().testTag("quick_read_note"),
                        textAlign = TextAlign.Center,
                    )
                }

                // While locked the keypad is not shown at all, so the amount cannot change.
                // AmountKeys.press keeps the string in a form Ringgit.parse accepts.
                if (!locked) AmountKeypad { key -> amount = AmountKeys.press(amount, key) }

                // Inline save error.
                if (error != null) {
                    Text(
                        error, style = HbType.meta, color = potAmber,
                        modifier = Modifier.testTag("quick_error"),
                    )
                }

                // What for.
                OutlinedTextField(
                    value = what, onValueChange = { what = it.take(80) },
                    modifier = Modifier.fillMaxWidth().testTag("quick_what"),
                    label = { Text(stringResource(R.string.money_quick_what)) },
                    singleLine = true, enabled = !locked,
                    shape = HbShape.row, colors = hbFieldColors(),
                )
                // Why the entry is locked — say it instead of silently greying.
                val lockedBy = editing?.locked
                // "pot" picks the pot message; any other lock reason gets the pay-item message. A
                // null lockedFrom is shown as an empty string.
                if (lockedBy != null) {
                    Text(
                        stringResource(
                            if (lockedBy == "pot") R.string.money_spend_locked_pot else R.string.money_spend_locked_pay_item,
                            editing?.lockedFrom ?: "",
                        ),
                        style = HbType.meta, color = textSecondary,
                    )
                }
                // Shop picker; its "Add shop" calls onAddShop.
                ShopPicker(
                    stringResource(R.string.money_shop),
                    shops,
                    shop,
                    { shop = it },
                    onAddShop,
                )
                // For (shared by, multi-select).
                Text(stringResource(R.string.money_for), style = HbType.meta.copy(fontWeight = FontWeight.Bold), color = textSecondary)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    members.forEach { m ->
                        val on = m.id in forIds
                        // Tapping toggles the member in or out of forIds. The label is the first
                        // word of displayName.
                        FilterChip(
                            selected = on,
                            onClick = { forIds = if (on) forIds - m.id else forIds + m.id },
                            label = { Text(m.displayName.substringBefore(' ')) },
                            modifier = Modifier.testTag("quick_for_${m.id}"), colors = moneyChipColors(),
                        )
                    }
                }
                // Paid by — grown-ups only.
                Text(stringResource(R.string.money_paid_by), style = HbType.meta.copy(fontWeight = FontWeight.Bold), color = textSecondary)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only grown-ups get a chip. A payer loaded from the edited entry who is not a
                    // grown-up, or a null payer, leaves no chip selected but is still saved.
                    members.filter { isGrownUp(it) }.forEach { m ->
                        FilterChip(
                            selected = paidBy == m.id, onClick = { paidBy = m.id },
                            label = { Text(m.displayName.substringBefore(' ')) },
                            modifier = Modifier.testTag("quick_paid_${m.id}"), colors = moneyChipColors(),
                        )
                    }
                }

                // Date — tap opens the date picker; the text shows the chosen day.
                Text(
                    day.format(DAY),
                    style = HbType.body.copy(fontWeight = FontWeight.Bold),
                    color = limeInk,
                    modifier =
                        Modifier.clickable { showDatePicker = true }.padding(vertical = 4.dp)
                            .testTag("quick_date"),
                )

                // Allowance tag, only when allowances are offered.
                if (allowances.isNotEmpty()) {
                    Text(stringResource(R.string.money_quick_allowance), style = HbType.meta.copy(fontWeight = FontWeight.Bold), color = textSecondary)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // "None" is selected whenever allowance is null, including a null
                        // presetAllowance.
                        FilterChip(
                            selected = allowance == null, onClick = { allowance = null },
                            label = { Text(stringResource(R.string.money_quick_no_allowance)) }, colors = moneyChipColors(),
                        )
                        allowances.forEach { c ->
                            FilterChip(
                                selected = allowance == c.id, onClick = { allowance = c.id },
                                label = { Text(c.name) },
                                modifier = Modifier.testTag("quick_allowance_${c.id}"), colors = moneyChipColors(),
                            )
                        }
                    }
                }

                // Receipt photo: with an attached receipt, a status row with Replace
                // and Remove actions (the status opens the image when a URL is known);
                // otherwise the optional add-a-photo row.
                if (receiptId != null) {
                    // receiptUrl is only looked at when a receiptId is attached.
                    if (receiptUrl != null) {
                        ReceiptAttached(
                            status = stringResource(R.string.money_receipt_view), statusTag = "quick_view",
                            onStatus = { onViewReceipt(receiptUrl) },
                            onReplace = onPhoto, onRemove = onRemovePhoto,
                        )
                    } else {
                        // Attached photo known only by id — nothing to preview.
                        ReceiptAttached(
                            status = stringResource(R.string.money_quick_photo_added), statusTag = "quick_added",
                            onStatus = null,
                            onReplace = onPhoto, onRemove = onRemovePhoto,
                        )
                    }
                } else {
                    // While busy the row shows the reading cue, with no chevron and no click.
                    Row(
                        modifier = Modifier.fillMaxWidth().clip(HbShape.row).background(cardDark)
                            .clickable(enabled = !busy, onClick = onPhoto)
                            .padding(10.dp).testTag("quick_photo"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TintIcon(R.drawable.hb3d_camera, HbTint.Sky, size = 40.dp)
                        Text(
                            stringResource(if (busy) R.string.money_quick_photo_adding else R.string.money_quick_photo),
                            style = HbType.rowTitle, color = if (busy) textSecondary else textPrimary,
                            modifier = Modifier.weight(1f).padding(start = 12.dp).testTag("quick_photo_label"),
                        )
                        // The chevron is hidden while busy, matching the disabled click.
                        if (!busy) Text("›", style = HbType.hero, color = textSecondary)
                    }
                }
            }
        },
        confirmButton = {
            // Save stays visible but disabled while busy or while the input is incomplete.
            val saveLabel = stringResource(if (editing != null) R.string.money_save_changes else R.string.money_save)
            MoneyLimeButton(saveLabel, { input?.let { onSave(it, shop) } }, Modifier.testTag("quick_save"), enabled = input != null && !busy)
        },
        dismissButton = {
            // Cancel always; Delete only when editing with an onDelete, after a confirm.
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (editing != null && onDelete != null) {
                    // This flag lives inside the edit-and-delete branch, so it resets whenever
                    // that branch leaves composition.
                    var confirmDelete by remember { mutableStateOf(false) }
                    TextButton(onClick = { confirmDelete = true }, modifier = Modifier.testTag("quick_delete"), enabled = !busy) {
                        Text(stringResource(R.string.money_delete))
                    }
                    if (confirmDelete) {
                        // The pay-item note is added only when the entry has a payItemUuid.
                        // onConfirm closes the dialog before it calls onDelete.
                        ConfirmDialog(
                            title = stringResource(R.string.money_spend_delete_title, SpendRow.title(editing)),
                            paragraphs = listOfNotNull(
                                stringResource(R.string.money_spend_delete_body),
                                if (editing.payItemUuid != null) stringResource(R.string.money_spend_pay_item_note) else null,
                            ),
                            action = stringResource(R.string.money_delete),
                            onConfirm = { confirmDelete = false; onDelete() },
                            onDismiss = { confirmDelete = false },
                        )
                    }
                }
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.money_cancel))
                }
            }
        },
    )
    if (showDatePicker) {
        // No future days can be picked. The earliest bound stretches back to day, so an edited
        // entry older than three months can still keep its own date.
        HbDatePickerDialog(
            selected = day, showMonth = day,
            earliest = minOf(today.minusMonths(3), day), latest = today,
            onPick = { day = it; showDatePicker = false },
            onDismiss = { showDatePicker = false },
        )
    }
}

/** The sheet chrome — an AlertDialog when [inDialog], else an in-page card. */
@Composable
private fun QuickAddFrame(
    inDialog: Boolean,
    onDismiss: () -> Unit,
    title: @Composable () -> Unit,
    text: @Composable () -> Unit,
    confirmButton: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
) {
    if (inDialog) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = confirmButton, dismissButton = dismissButton,
            title = title, text = text,
            shape = HbShape.hero, containerColor = night,
        )
    } else {
        // The body takes weight(1f, fill = false) so a tall form stays inside the
        // card and the action row is never pushed out.
        Column(
            modifier =
                Modifier
                    .padding(16.dp)
                    .clip(HbShape.hero)
                    .background(night)
                    .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            title()
            Box(
                modifier = Modifier.weight(1f, fill = false),
                contentAlignment = Alignment.TopStart,
            ) {
                text()
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cancel/Delete comes before Save, so Save sits at the end of the row, as in the
                // dialog form.
                dismissButton()
                confirmButton()
            }
        }
    }
}

/** The on-screen keypad — [AmountKeys.KEYS] in rows of three equal-width keys. */
@Composable
private fun AmountKeypad(onKey: (Char) -> Unit) {
    val back = stringResource(R.string.duit_keypad_back)
    Column(Modifier.testTag("quick_keypad"), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each key takes weight(1f). If the key count is not a multiple of three, the keys in the
        // last row share its full width.
        AmountKeys.KEYS.chunked(3).forEach { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { ch ->
                    val tag = when (ch) { '⌫' -> "back"; '.' -> "dot"; else -> ch.toString() }
                    Box(
                        Modifier.weight(1f).height(52.dp).clip(HbShape.row)
                            .background(cardDark).clickable { onKey(ch) }
                            .then(if (ch == '⌫') Modifier.semantics { contentDescription = back } else Modifier)
                            .testTag("quick_key_$tag"),
                        contentAlignment = Alignment.Center,
                    ) { Text(ch.toString(), style = HbType.hero, color = textPrimary) }
                }
            }
        }
    }
}

/**
 * The attached-receipt row: a status ("Photo added" / "View receipt") that opens
 * the image when [onStatus] is given, with Replace and Remove actions beneath.
 */
@Composable
private fun ReceiptAttached(
    status: String,
    statusTag: String,
    onStatus: (() -> Unit)?,
    onReplace: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(HbShape.row)
                .background(cardDark)
                .padding(start = 10.dp, top = 10.dp, end = 4.dp, bottom = 2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        TintIcon(R.drawable.hb3d_receipt, HbTint.Mint, size = 40.dp)
        Column(
            modifier = Modifier.weight(1f).padding(start = 12.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // The status is clickable only when onStatus is given, so "Photo added" is plain text.
            val statusClick = if (onStatus != null) Modifier.clickable(onClick = onStatus) else Modifier
            Text(
                status, style = HbType.rowTitle, color = limeInk,
                // One line, ellipsized when too long.
                overflow = TextOverflow.Ellipsis, maxLines = 1,
                modifier = statusClick.padding(vertical = 2.dp).testTag(statusTag),
            )
            Row(verticalAlignment = Alignment.Top) {
                ReceiptAction(stringResource(R.string.money_receipt_replace), limeInk, "quick_replace", onReplace)
                ReceiptAction(stringResource(R.string.money_receipt_remove), danger, "quick_remove", onRemove)
            }
        }
    }
}

@Composable
private fun ReceiptAction(label: String, color: Color, tag: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.testTag(tag)) {
        // Single line, never broken mid-word.
        Text(label, style = HbType.body.copy(fontWeight = FontWeight.Bold), color = color,
            softWrap = false, maxLines = 1)
    }
}
