/*
 * Turns a pasted block of text into a preview list of money lines that the user corrects before
 * saving. Each edit of the text re-runs PasteListParser, and a per-line map of LinePick overrides
 * sits on top of the parsed lines; every view reads the effective value as the pick's field when
 * set, else the parsed one. PreviewRow renders one line and its pot menu, EditLineDialog rewrites
 * a line's pick, and both write back into the same map by parsed index. Save stays disabled until
 * every kept borrowed line has both a pot and an amount, and then hands the unchanged parsed lines
 * plus a snapshot of the picks to onSave.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.LinePick
import io.github.cydaro.homebase.data.money.PasteListParser
import io.github.cydaro.homebase.data.money.PastedKind
import io.github.cydaro.homebase.data.money.PastedLine
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/** The pot colour, used for the borrow-from-pot link. */
private val Amber: Color
    /**
     * A composable getter, so potAmber is read at each use inside composition rather than once at
     * class load.
     */
    @Composable get() = potAmber

/**
 * Import from a list in one paste.
 *
 * Every recognised line becomes a preview row you can tap to fix — kind,
 * amount, who pays — or drop; borrowed lines choose which pot they borrow
 * from or name a new one from the line's label. Save hands the lines and
 * the picks to [onSave].
 */
@Composable
fun PasteListScreen(
    rows: Boolean,
    pots: List<PotChoice>,
    members: List<Member>,
    saving: Boolean,
    error: String?,
    onSave: (lines: List<PastedLine>, picks: Map<Int, LinePick>) -> Unit,
    onCancel: () -> Unit,
) {
    // Survives rotation and process death: a half-pasted list is exactly
    // the kind of input you don't want to lose.
    var raw by rememberSaveable { mutableStateOf("") }
    // Re-parsed only when raw changes; every index used below refers to this list.
    val parsed = remember(raw) { PasteListParser.parse(raw) }
    // Keyed by raw, so any edit to the text starts with an empty map; indices from the old parse
    // could point at different lines after a re-parse. Unlike raw, the picks are held with plain
    // remember.
    val picks = remember(raw) { mutableStateMapOf<Int, LinePick>() }
    // Index of the line whose edit dialog is open, or null when none is.
    var editing by remember { mutableStateOf<Int?>(null) }

    // Keeps the original parsed indices instead of renumbering, so picks, test tags and the dialog
    // all agree on which line is meant after some are dropped.
    val active = parsed.lines.indices.filter { picks[it]?.drop != true }
    /** A borrowed line with no pot chosen yet; saving waits until one is picked. */
    fun borrowWithoutPot(index: Int): Boolean =
        (picks[index]?.kind ?: parsed.lines[index].kind) == PastedKind.BORROW &&
            picks[index]?.potId == null && picks[index]?.potName == null
    // Dropped lines are excluded, so dropping an unfinished borrow line unblocks saving.
    val anyToFix = active.any(::borrowWithoutPot)
    /** A borrowed line with no amount can't be saved. Caught at preview so
     *  the save button never engages. */
    val anyNeedingAmount = active.any { index ->
        val kind = picks[index]?.kind ?: parsed.lines[index].kind
        // Only borrow lines are checked; bills and other kinds may have no amount and show the
        // "varies" text instead.
        kind == PastedKind.BORROW &&
            (picks[index]?.amountSen ?: parsed.lines[index].amountSen) == null
    }

    val scroll = rememberScrollState()
    // Insets and IME padding come before verticalScroll, so the whole page scrolls above the
    // keyboard.
    Column(
        Modifier.fillMaxSize().background(night).statusBarsPadding().navigationBarsPadding().imePadding()
            .verticalScroll(scroll).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Hb3D(R.drawable.hb3d_memo, 44.dp)
            Text(stringResource(R.string.money_paste), color = textPrimary, style = HbType.hero,
                 modifier = Modifier.weight(1f).padding(start = 10.dp))
            TextButton(onClick = onCancel) { Text(stringResource(R.string.common_cancel)) }
        }
        Text(
            stringResource(if (rows) R.string.money_paste_rows_hint else R.string.money_paste_hint),
            color = textSecondary, fontSize = 14.sp,
        )

        OutlinedTextField(
            value = raw, onValueChange = { raw = it },
            modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp).testTag("paste_input"),
            placeholder = { Text(stringResource(R.string.money_paste_placeholder)) },
            colors = hbFieldColors(), shape = HbShape.row,
        )

        // The count, save button, preview and hints appear only once the parser has recognised at
        // least one line.
        if (parsed.lines.isNotEmpty()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.money_c_paste_read, active.size),
                    color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // The boolean passed fourth is true only when at least one line is kept, no kept
                // borrow line lacks a pot or an amount, and no save is in progress. Save sends all
                // parsed lines, dropped ones included; drops travel as the drop flag in the picks,
                // and toMap passes a plain copy instead of the live state map.
                MoneyLimeButton(
                    stringResource(R.string.money_paste_save),
                    { onSave(parsed.lines, picks.toMap()) },
                    Modifier.testTag("paste_save"),
                    active.isNotEmpty() && !anyToFix && !anyNeedingAmount && !saving,
                    false,
                )
            }
            Column(
                Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark),
                verticalArrangement = Arrangement.Top,
            ) {
                // Tapping a row opens the dialog for that index; choosing a pot writes the pick
                // directly without the dialog.
                active.forEach { index ->
                    PreviewRow(
                        index, parsed.lines[index], picks[index] ?: LinePick(), pots,
                        onEdit = { editing = index },
                        onPot = { picks[index] = it },
                    )
                }
            }
            // Shown alongside the disabled save button so the user knows why it cannot be pressed.
            if (anyNeedingAmount) {
                Text(stringResource(R.string.money_paste_borrow_amount),
                     color = danger, fontSize = 14.sp)
            }
            Text(
                buildString {
                    append(stringResource(R.string.money_paste_tap_hint))
                    // TOTAL_LINE matches a skipped line starting, after optional spaces, with "=",
                    // "~" or the whole word "jumlah" or "total" in any case. "Jumlah 500" or "=
                    // 1200" adds the note; "Totally" does not, because of the word boundary.
                    if (parsed.skipped.any { TOTAL_LINE.containsMatchIn(it) }) {
                        append(' '); append(stringResource(R.string.money_paste_total_skipped))
                    }
                },
                color = textMuted, fontSize = 14.sp,
            )
        }
        // Shown whether or not anything was parsed, so a save failure stays visible.
        error?.let { Text(it, color = danger, fontSize = 14.sp) }
    }

    // Confirm stores the new pick and closes; dismiss closes without touching the map.
    editing?.let { index ->
        EditLineDialog(
            line = parsed.lines[index],
            current = picks[index] ?: LinePick(),
            members = members,
            onDone = { picks[index] = it; editing = null },
            onDismiss = { editing = null },
        )
    }
}

/** One preview row — name, recognised kind, amount. */
@Composable
private fun PreviewRow(
    index: Int, line: PastedLine, pick: LinePick, pots: List<PotChoice>,
    onEdit: () -> Unit, onPot: (LinePick) -> Unit,
) {
    // Effective values: a pick's field, when set, overrides what the parser read.
    val kind = pick.kind ?: line.kind
    val amount = pick.amountSen ?: line.amountSen
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onEdit)
            .padding(horizontal = 14.dp, vertical = 10.dp).testTag("paste_row_$index"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon picked from the line's name and kind.
        val w = MoneyArtwork.of(line.name, when (kind) {
            PastedKind.SET_ASIDE, PastedKind.BORROW -> "set_aside"
            PastedKind.ALLOWANCE -> "allowance"
            else -> "bill"
        })
        TintIcon(w.res, w.tint)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f).padding(end = 16.dp)) {
            Text(line.name, color = textPrimary, fontWeight = FontWeight.Bold, maxLines = 2,
                 overflow = TextOverflow.Ellipsis, modifier = Modifier.testTag("paste_name_$index"))
            if (kind == PastedKind.BORROW) {
                // Local open flag for this row's pot menu.
                val menu = remember { mutableStateOf(false) }
                // A new pot name takes precedence over a pot id; an id not found in pots yields
                // null, and the prompt text shows.
                val potName = pick.potName
                    ?: pots.firstOrNull { it.id == pick.potId }?.name
                Box {
                    Text(
                        if (potName == null) stringResource(R.string.money_paste_borrow_pick)
                        else stringResource(R.string.money_paste_borrow_pot, potName),
                        color = Amber, fontSize = 14.sp,
                        modifier = Modifier.clickable { menu.value = true }
                            .testTag("paste_pot_$index"),
                    )
                    DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                        pots.forEach { pot ->
                            DropdownMenuItem(
                                text = { Text(pot.name) },
                                onClick = {
                                    onPot(pick.copy(kind = PastedKind.BORROW, potId = pot.id, potName = null))
                                    menu.value = false
                                },
                            )
                        }
                        // Or a new pot named from the line's label.
                        val suggest = borrowPotName(line.name)
                        // Choosing the suggestion clears potId, the mirror of the existing-pot
                        // case above.
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.money_paste_new_pot, suggest)) },
                            onClick = {
                                onPot(pick.copy(kind = PastedKind.BORROW, potId = null, potName = suggest))
                                menu.value = false
                            },
                        )
                    }
                }
            } else {
                Text(
                    subtitle(kind, line, pick), color = textSecondary, fontSize = 14.sp,
                )
            }
        }
        // A null effective amount shows the "varies" text instead of a figure.
        Text(amount?.let(Ringgit::format) ?: stringResource(R.string.money_varies),
             color = textPrimary, style = Tabular,
             modifier = Modifier.testTag("paste_amount_$index"), maxLines = 1)
    }
}

/** The line's one-glance summary — what it will become. */
@Composable
private fun subtitle(kind: PastedKind, line: PastedLine, pick: LinePick): String = when (kind) {
    // With a yearly figure the summary includes it in short form, otherwise just the kind's name.
    PastedKind.SET_ASIDE -> line.yearlySen?.let { stringResource(R.string.money_paste_set_aside_year, Ringgit.short(it)) }
        ?: stringResource(R.string.money_kind_set_aside)
    PastedKind.ALLOWANCE -> stringResource(R.string.money_kind_allowance)
    // Checked in order: a paid bill says paid even if it also has a reference, and a reference is
    // shown masked before the missing-amount case is considered.
    PastedKind.BILL -> when {
        line.paid -> stringResource(R.string.money_paste_bill_paid)
        line.reference != null -> stringResource(R.string.money_paste_bill_ref, Ringgit.mask(line.reference))
        (pick.amountSen ?: line.amountSen) == null -> stringResource(R.string.money_paste_bill_varies)
        else -> stringResource(R.string.money_kind_bill)
    }
    // PreviewRow draws its own pot link for borrow lines and calls subtitle only for other kinds,
    // so this branch exists for the exhaustive when.
    PastedKind.BORROW -> stringResource(R.string.money_paste_borrow_pick)
}

/** Tap-to-edit: change the line's kind, fix the amount, choose who pays,
 *  or drop the line. */
@Composable
private fun EditLineDialog(
    line: PastedLine, current: LinePick, members: List<Member>,
    onDone: (LinePick) -> Unit, onDismiss: () -> Unit,
) {
    // Seeded once when the dialog enters composition; since editing returns to null on close, each
    // opening starts from the line's current effective values.
    var kind by remember { mutableStateOf(current.kind ?: line.kind) }
    var amount by remember {
        // Strips a leading "RM" from the formatted amount so the field holds just the number; if
        // format gave "RM12.50" the field starts as "12.50". No amount gives an empty field.
        mutableStateOf((current.amountSen ?: line.amountSen)?.let { Ringgit.format(it).removePrefix("RM") } ?: "")
    }
    // Null stands for the family as payer, which is also the first chip below.
    var payerId by remember { mutableStateOf(current.payerId) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(line.name) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // One chip per kind; selecting one only changes the local kind until Done is
                // pressed.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf(
                        PastedKind.BILL to R.string.money_kind_bill,
                        PastedKind.SET_ASIDE to R.string.money_kind_set_aside,
                        PastedKind.ALLOWANCE to R.string.money_kind_allowance,
                        PastedKind.BORROW to R.string.money_kind_borrow,
                    ).forEach { (mode, label) ->
                        FilterChip(
                            kind == mode, { kind = mode }, label = { Text(stringResource(label)) },
                            modifier = Modifier.testTag("paste_kind_${mode.name.lowercase()}"),
                            colors = moneyChipColors(),
                        )
                    }
                }
                OutlinedTextField(
                    value = amount, onValueChange = { amount = it },
                    label = { Text(stringResource(R.string.money_amount)) },
                    singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth().testTag("paste_amount"),
                )
                // Only members passing isGrownUp are offered; with none, the section is hidden and
                // payerId keeps its current value.
                val grownUps = members.filter(::isGrownUp)
                if (grownUps.isNotEmpty()) {
                    Text(stringResource(R.string.money_who_pays), color = textSecondary,
                         fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilterChip(
                            payerId == null, { payerId = null },
                            label = { Text(stringResource(R.string.money_the_family)) },
                            colors = moneyChipColors(),
                        )
                        // Each chip shows only the first word of the member's display name.
                        grownUps.forEach { member ->
                            FilterChip(
                                payerId == member.id, { payerId = member.id },
                                label = { Text(member.displayName.substringBefore(' ')) },
                                colors = moneyChipColors(),
                            )
                        }
                    }
                }
                // Drop marks the existing pick as dropped and discards any unsaved changes made in
                // the dialog. The line then leaves active and is no longer rendered.
                Text(
                    stringResource(R.string.money_paste_drop),
                    color = danger, fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable { onDone(current.copy(drop = true)) }
                        .padding(vertical = 6.dp).testTag("paste_drop"),
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onDone(current.copy(
                        kind = kind,
                        amountSen = amount.takeIf { it.isNotBlank() }?.let(Ringgit::parse) ?: current.amountSen,
                        payerId = payerId,
                    ))
                },
                modifier = Modifier.testTag("paste_done"),
            ) { Text(stringResource(R.string.common_done)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
        containerColor = cardDark,
    )
}

/** A pot name from a borrowed line's label: drops the borrow words
 *  (korek, pinjam, borrow, tabung, dari, from, pot), tidies the spacing and
 *  capitalises the first letter. Falls back to the label when nothing is left. */
fun borrowPotName(name: String): String {
    // Case-insensitive and bounded by word edges, so "borrowed" is removed but "pot" inside
    // "potluck" is not. Each match becomes a space, which the trim and collapse then tidy.
    var s = name
        .replace(Regex("""(?i)\b(korek|pinjam|borrow(?:ed)?|tabung|dari|from|pot)\b"""), " ")
        .trim()
        .replace(Regex("""\s+"""), " ")
    // Only the first character is upper-cased; the rest keeps its case. "Pinjam dari tabung raya"
    // becomes "raya", then "Raya".
    if (s.isNotEmpty()) s = s[0].uppercase() + s.substring(1)
    // A label made only of borrow words, such as "Pinjam dari tabung", leaves nothing, so the
    // original label is returned.
    return s.ifBlank { name }
}

/** Sum lines ("Total …", "Jumlah …", "=", "~") among the skipped ones; the
 *  hint mentions when one was left out. */
private val TOTAL_LINE = Regex("""(?i)^\s*(=|~|(jumlah|total)\b)""")
