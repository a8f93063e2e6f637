/*
 * Builds the full-screen sheet where a finished shop visit is turned into one or more receipts,
 * and the dialog that offers to stop asking about visits. VisitSheet holds the receipt drafts in
 * state keyed on the visit id and seeds the first one from the visit's event items, a shop with a
 * matching place and the linked allowance. Later inputs (a newly added shop, photo reads) are
 * merged into those drafts by effects. ReceiptBlock edits one draft and hands the whole updated
 * copy back through onChange. subline and info build the header and summary strings, and Save
 * passes every draft, paired by index with its photo id, to onSave.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.money.Visit
import io.github.cydaro.homebase.data.money.VisitSaveInput
import io.github.cydaro.homebase.data.notice.ReceiptRead
import io.github.cydaro.homebase.data.notice.ShopNameMatch
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Times and the "today" check use this fixed zone, whatever zone the device is set to.
 */
private val KL: ZoneId = ZoneId.of("Asia/Kuala_Lumpur")
/**
 * A getter, so the formatter is built on each read and follows the current AppLanguage.locale; the
 * pattern gives a day and short month such as "5 Mar".
 */
private val shortDay get() = DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)

/**
 * The visit sheet: one or more receipts, each with total, shop, optional allowance, paid-by, photo and extra split
 * items. Save is enabled once every receipt has a positive total, no receipt is over, and nothing is busy.
 */
@Composable
fun VisitSheet(
    visit: Visit,
    members: List<Member>,
    me: Long?,
    shops: List<ShopChoice>,
    allowances: List<PotChoice>,
    /** The allowance every new receipt starts with. */
    linkedAllowance: Long?,
    areaName: String?,
    receiptIds: Map<Int, Long>,
    /** Shown in red above Save when set. */
    error: String?,
    busy: Boolean,
    onPhoto: (Int) -> Unit,
    onSave: (VisitSaveInput) -> Unit,
    onSkip: () -> Unit,
    onDismiss: () -> Unit,
    /** A shop just added for the receipt at index `first`; it becomes that receipt's shop. */
    addedShop: Pair<Int, ShopChoice>? = null,
    onAddShop: (receipt: Int) -> Unit = {},
    /** Per-receipt prefill read off the receipt photo: fills an empty total and, when no shop is chosen, a
     * matching shop. Never saves. */
    reads: Map<Int, ReceiptRead> = emptyMap(),
) {
    // Passing "%s" as the argument leaves a literal "%s" in the formatted text, so the event title
    // can be put in later with replace. If the resource reads "for %s", the title "Party" gives
    // "for Party".
    val splitWhatFmt = stringResource(R.string.money_visit_for_event, "%s")
    // Ticked plan items tied to an event become pre-filled split rows on the first receipt.
    val eventSplits = remember(visit.id) {
        // Computed once per visit id. Each item tied to an event becomes a split for the item's
        // people, labelled with its text plus " · " and the event phrase when the item has an
        // event title.
        visit.items.filter { it.eventId != null }.map { item ->
            SplitDraft(
                what = item.text,
                forIds = item.forIds,
                label = item.text + (item.eventTitle?.let { " · " + splitWhatFmt.replace("%s", it) } ?: ""),
            )
        }
    }
    // Keyed on visit.id, so opening another visit resets the drafts, while later changes to shops
    // never re-pick the shop. The automatic shop needs a non-null placeId on both the shop and the
    // visit.
    var receipts by remember(visit.id) {
        val auto = shops.firstOrNull { it.placeId != null && it.placeId == visit.placeId }
        mutableStateOf(listOf(ReceiptDraft(shop = auto, paidBy = me, allowanceId = linkedAllowance, splits = eventSplits)))
    }
    // A newly added shop lands on its receipt and is preselected there.
    LaunchedEffect(addedShop) {
        // The index check drops a shop meant for a receipt that does not exist. Because the effect
        // is keyed on the pair, delivering an equal pair again does not run it a second time.
        addedShop?.let { (i, shop) -> if (i in receipts.indices) receipts = receipts.toMutableList().also { l -> l[i] = l[i].copy(shop = shop) } }
    }
    // Quick Read prefill: a read total fills only an empty box; a read shop is selected only when no shop is
    // already chosen and the read name matches one of the known shops — a suggestion, never a created place.
    LaunchedEffect(reads) {
        // Runs whenever the reads map changes, and drafts without a read pass through unchanged.
        // Receipts are matched to reads by index.
        receipts = receipts.mapIndexed { i, draft ->
            val read = reads[i] ?: return@mapIndexed draft
            // A blank or whitespace-only total takes the read value, and Locale.US keeps a dot as
            // the decimal mark: totalSen 1250 becomes "12.50". A null read total keeps the current
            // text.
            val total = if (draft.total.isBlank()) read.totalSen?.let { "%.2f".format(Locale.US, it / 100.0) } ?: draft.total else draft.total
            // ShopNameMatch.best picks a name from the known shop names, and the first shop with
            // exactly that name is used. No match leaves the shop null.
            val shop = draft.shop ?: read.shop?.let { name ->
                ShopNameMatch.best(name, shops.map { it.name })?.let { m -> shops.firstOrNull { it.name == m } }
            }
            draft.copy(total = total, shop = shop)
        }
    }
    // Shows the first word of a member's display name. An unknown id gives "", which subline and
    // info filter out.
    val name = { id: Long -> members.firstOrNull { it.id == id }?.displayName?.substringBefore(' ') ?: "" }
    Column(
        Modifier.fillMaxSize().background(night).statusBarsPadding().navigationBarsPadding().imePadding()
            .verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The icon is picked from the translated place name, so "Near here" gets the artwork for
        // its localised text.
        val art = MoneyArtwork.shop(visitPlace(visit.placeName))
        Row(verticalAlignment = Alignment.CenterVertically) {
            TintIcon(art.res, art.tint)
            Text(
                visitPlace(visit.placeName),
                color = textPrimary,
                style = HbType.hero,
                modifier = Modifier.weight(1f).padding(start = 12.dp),
            )
            // Closes without saving anything.
            TextButton(onClick = onDismiss, content = ComposableSingletonsVisitSheet.cancelButtonText)
        }
        Text(subline(visit, me, name), color = textSecondary, style = HbType.meta)

        // Each block gets its index. Its onChange replaces only that slot, and the photo flag is
        // whether receiptIds has an entry for that index.
        receipts.forEachIndexed { i, receipt ->
            ReceiptBlock(
                i = i,
                draft = receipt,
                members = members,
                shops = shops,
                allowances = allowances,
                hasPhoto = receiptIds.containsKey(i),
                // The Quick Read note shows only for a read that found something.
                read = (reads[i]?.takeUnless { it.empty }) != null,
                onChange = { updated -> receipts = receipts.toMutableList().also { it[i] = updated } },
                onPhoto = { onPhoto(i) },
                onAddShop = { onAddShop(i) },
            )
            // Plan items without an event are listed under the first receipt as a muted "ticked" line.
            if (i == 0) {
                // Items with an event already appear as splits, so only the remaining items are
                // listed here.
                val noEvent = visit.items.filter { it.eventId == null }.map { it.text }
                if (noEvent.isNotEmpty()) {
                    // Shows at most two names: with four items, the first two are joined by ", "
                    // and followed by the "more" text for 2.
                    val names = noEvent.take(2).joinToString(", ") + if (noEvent.size > 2) " " + stringResource(R.string.money_visit_more, noEvent.size - 2) else ""
                    Text(stringResource(R.string.money_visit_ticked, names), color = textMuted, fontSize = 14.sp)
                }
            }
        }

        // Computed once and shared by the Save gate and the warning below.
        val anyOver = receipts.any { it.over }
        // A missing total counts as 0, so one receipt with an empty or zero total keeps Save
        // disabled.
        val canSave = receipts.all { (it.totalSen ?: 0) > 0 } && !anyOver && !busy

        // "+ split" adds an item to the last receipt; "+ another receipt" adds one (up to five) paid by me with
        // the linked allowance.
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
            Text(
                stringResource(R.string.money_visit_split),
                color = limeInk,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clickable {
                        // Receipts start with one draft and are never removed here, so lastIndex
                        // is always valid.
                        val i = receipts.lastIndex
                        receipts = receipts.toMutableList().also {
                            // The new split is empty, with no label, so its name is typed in.
                            it[i] = it[i].let { r -> r.copy(splits = r.splits + SplitDraft()) }
                        }
                    }
                    .testTag("visit_split_add"),
            )
            Text(
                stringResource(R.string.money_visit_another),
                color = limeInk,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clickable {
                        // Taps past five receipts are ignored. Added receipts get no shop and no
                        // event splits, only the payer and the linked allowance.
                        if (receipts.size < 5) receipts = receipts + ReceiptDraft(paidBy = me, allowanceId = linkedAllowance)
                    }
                    .testTag("visit_another"),
            )
        }

        // Warn when a receipt's items exceed its total; otherwise, once every receipt has a total, summarise them.
        if (anyOver) {
            Text(stringResource(R.string.money_visit_over), color = danger, fontSize = 14.sp, modifier = Modifier.testTag("visit_error"))
        } else if (receipts.all { (it.totalSen ?: 0) > 0 }) {
            // The summary is built from the same drafts as Save, so it shows what will be
            // submitted.
            Text(
                info(visitPlace(visit.placeName), receipts, allowances, name),
                color = textSecondary,
                fontSize = 14.sp,
                modifier = Modifier.fillMaxWidth().clip(HbShape.row).background(cardDark).padding(14.dp).testTag("visit_info"),
            )
        }

        // Shown in addition to the over warning; the two are independent.
        if (error != null) Text(error, color = danger, fontSize = 14.sp)
        // Each draft is converted with the photo id stored under its index, or null when it has no
        // photo. The visit's placeId is passed through as is.
        MoneyLimeButton(stringResource(R.string.money_save), onClick = {
            onSave(VisitSaveInput(visit.placeId, receipts.mapIndexed { i, r -> r.toInput(receiptIds[i]) }))
        }, enabled = canSave, modifier = Modifier.testTag("visit_save"))
        // Skip is always enabled, even while busy.
        TextButton(onClick = onSkip, modifier = Modifier.fillMaxWidth().testTag("visit_skip"), content = ComposableSingletonsVisitSheet.skipButtonText)
    }
}

/** One receipt's block: total, shop, optional allowance, paid-by, photo and its split items. */
@Composable
private fun ReceiptBlock(
    i: Int,
    draft: ReceiptDraft,
    members: List<Member>,
    shops: List<ShopChoice>,
    allowances: List<PotChoice>,
    hasPhoto: Boolean,
    onChange: (ReceiptDraft) -> Unit,
    onPhoto: () -> Unit,
    onAddShop: () -> Unit,
    read: Boolean = false,
) {
    // Stateless: every change builds a modified copy of draft and passes it to onChange, so the
    // parent's list stays the only source of truth.
    Column(
        Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(stringResource(R.string.money_c_visit_total), color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // The total is kept as typed text; the amount used for the Save gate and the summary comes
        // from draft.totalSen.
        OutlinedTextField(
            value = draft.total,
            onValueChange = { onChange(draft.copy(total = it)) },
            textStyle = HbType.figure.copy(color = textPrimary, fontFeatureSettings = "tnum"),
            prefix = ComposableSingletonsVisitSheet.ringgitPrefix,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth().testTag("visit_total_$i"),
            shape = HbShape.row,
        )
        // Only a read that found something sets this flag, so empty reads show no note.
        if (read) {
            Text(
                stringResource(R.string.quick_read_note),
                color = limeInk,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.testTag("visit_read_note_$i"),
            )
        }
        // Choosing a shop updates this draft directly. Adding one goes through onAddShop, and the
        // new shop comes back through addedShop.
        ShopPicker(stringResource(R.string.money_visit_shop), shops, draft.shop, { onChange(draft.copy(shop = it)) }, onAddShop)
        if (allowances.isNotEmpty()) {
            Text(stringResource(R.string.money_quick_allowance), color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The "—" chip stands for no allowance. The whole row is hidden when there are no
                // allowances, and the draft's allowanceId is then kept as it is.
                FilterChip(selected = draft.allowanceId == null, onClick = { onChange(draft.copy(allowanceId = null)) }, label = { Text("—") }, colors = moneyChipColors())
                for (a in allowances) {
                    FilterChip(selected = draft.allowanceId == a.id, onClick = { onChange(draft.copy(allowanceId = a.id)) }, label = { Text(a.name) }, colors = moneyChipColors())
                }
            }
        }
        Text(stringResource(R.string.money_paid_by), color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only members passing isGrownUp can be chosen as payer. If the starting payer is not
            // among them, no chip shows as selected.
            for (m in members.filter { isGrownUp(it) }) {
                FilterChip(selected = draft.paidBy == m.id, onClick = { onChange(draft.copy(paidBy = m.id)) }, label = { Text(m.displayName.substringBefore(' ')) }, colors = moneyChipColors())
            }
        }
        // The label changes once a photo id exists for this receipt's index; the tap itself is
        // handled by the parent's onPhoto.
        Text(
            text = stringResource(if (hasPhoto) R.string.money_quick_photo_added else R.string.money_quick_photo),
            color = limeInk,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.clickable { onPhoto() }.testTag("visit_photo_$i"),
        )
        // Every split handler copies the list, replaces entry si and sends a new draft, so the
        // other splits are left untouched.
        draft.splits.forEachIndexed { si, sp ->
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (sp.label.isNotBlank()) Text(sp.label, color = textPrimary, modifier = Modifier.weight(1f))
                    // An unlabelled item is typed in; typing clears the label.
                    else OutlinedTextField(
                        value = sp.what,
                        onValueChange = { v -> val l = draft.splits.toMutableList(); l[si] = sp.copy(what = v.take(80), label = ""); onChange(draft.copy(splits = l)) },
                        label = ComposableSingletonsVisitSheet.whatLabel,
                        singleLine = true, modifier = Modifier.weight(1f).testTag("visit_split_what_${i}_$si"),
                    )
                    OutlinedTextField(
                        value = sp.amount,
                        onValueChange = { v -> val l = draft.splits.toMutableList(); l[si] = sp.copy(amount = v); onChange(draft.copy(splits = l)) },
                        placeholder = ComposableSingletonsVisitSheet.amountPlaceholder,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.width(110.dp).padding(start = 8.dp).testTag("visit_split_amount_${i}_$si"),
                    )
                }
                // Who shares this item; hidden for a labelled item whose people are already set.
                if (!(sp.label.isNotBlank() && sp.forIds.isNotEmpty())) {
                    // Every member is offered here, not only grown-ups, since anyone can share an
                    // item.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        for (m in members) {
                            val on = sp.forIds.contains(m.id)
                            FilterChip(
                                selected = on,
                                onClick = { val l = draft.splits.toMutableList(); l[si] = sp.copy(forIds = if (on) sp.forIds - m.id else sp.forIds + m.id); onChange(draft.copy(splits = l)) },
                                label = { Text(m.displayName.substringBefore(' ')) },
                                colors = moneyChipColors(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Who was here, for how long, and when the visit ended; missing parts are dropped. */
@Composable
private fun subline(visit: Visit, me: Long?, name: (Long) -> String): String {
    // Leaves out me and any id whose name can't be found.
    val others = visit.memberIds.filter { it != me }.map(name).filter { it.isNotBlank() }
    // Three cases: me with others gives the "you and" phrase with names joined by " & ", me alone
    // gives "you", and otherwise only the others' names are used.
    var who = if (me != null && me in visit.memberIds && others.isNotEmpty()) stringResource(R.string.money_visit_you_and, others.joinToString(" & "))
    else if (me != null && me in visit.memberIds) stringResource(R.string.money_visit_you)
    else others.joinToString(" & ")
    // A timestamp that fails to parse becomes null instead of throwing, which drops the duration
    // and time parts.
    val start = visit.startedAt?.let { runCatching { Instant.parse(it) }.getOrNull() }
    val end = visit.endedAt?.let { runCatching { Instant.parse(it) }.getOrNull() }
    // The duration is whole minutes, rounded down: 14:00 to 14:47:59 gives 47.
    val minutes = if (start != null && end != null) Duration.between(start, end).toMinutes() else null
    // Shows the lower-cased "today" text when the end falls on today in that zone, otherwise a
    // date such as "5 Mar", followed by the time from Clock.format.
    val stamp = end?.atZone(KL)?.let { z ->
        val day = if (z.toLocalDate() == LocalDate.now(KL)) stringResource(R.string.money_today).lowercase(AppLanguage.locale) else z.format(shortDay)
        day + " " + Clock.format(z.toLocalTime(), false)
    }
    // Wraps the who text with the minutes, which is done only when both times parsed.
    if (minutes != null) who = stringResource(R.string.money_visit_were_here, who, minutes.toInt())
    // who is never null, so a missing end time leaves only the who part, with no " · ".
    return listOfNotNull(who, stamp).joinToString(" · ")
}

/** The summary line: the place, then per receipt what is left (and to which allowance) plus each extra item. */
@Composable
private fun info(place: String, receipts: List<ReceiptDraft>, allowances: List<PotChoice>, name: (Long) -> String): String {
    // Each receipt gives one part. own is the total in sen minus partsSen: a total of 5000 with
    // partsSen 1200 shows 3800, that is RM 38.00.
    val parts = receipts.map { r ->
        val own = (r.totalSen ?: 0) - r.partsSen
        // No matching allowance, including a null id, gives the plain amount with no "to" phrase.
        val alw = allowances.firstOrNull { a -> a.id == r.allowanceId }?.name
        var s = if (alw != null) stringResource(R.string.money_visit_info_to, Ringgit.short(own), alw) else Ringgit.short(own)
        // Splits with a blank or unparseable amount are left out of the summary.
        val extras = r.splits.mapNotNull { p ->
            val a = p.amount.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            Ringgit.parse(a) ?: return@mapNotNull null
            val people = p.forIds.map(name).filter { it.isNotBlank() }.joinToString(" & ")
            // When the item has named people, the "for" phrase is used. Otherwise the amount is
            // followed by the typed name, or the label when no name was typed.
            if (people.isNotEmpty()) stringResource(R.string.money_visit_info_for, Ringgit.short(Ringgit.parse(a)!!), people) else Ringgit.short(Ringgit.parse(a)!!) + " " + p.what.ifBlank { p.label }
        }
        // Extras are appended only when at least one split has a valid amount.
        if (extras.isNotEmpty()) s = stringResource(R.string.money_visit_info_and, s, extras.joinToString(", "))
        s
    }
    // Receipt parts are joined with "; " after the place name.
    return stringResource(R.string.money_visit_info, place, parts.joinToString("; "))
}

/** Offers to stop asking; shown only when [offer] is set. The answer is true to keep asking. */
@Composable
fun StopAskingDialog(offer: Boolean, onAnswer: (Boolean) -> Unit) {
    // Nothing is drawn unless an offer is pending.
    if (!offer) return
    // onDismissRequest does nothing, so tapping outside or pressing back does not close the
    // dialog. Only an answer closes it, with confirm sending false (stop asking) and dismiss
    // sending true (keep asking).
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = { onAnswer(false) }, modifier = Modifier.testTag("stop_asking_yes"), content = ComposableSingletonsVisitSheet.stopYesText)
        },
        dismissButton = {
            TextButton(onClick = { onAnswer(true) }, modifier = Modifier.testTag("stop_asking_keep"), content = ComposableSingletonsVisitSheet.stopKeepText)
        },
        title = ComposableSingletonsVisitSheet.stopTitleText,
        text = ComposableSingletonsVisitSheet.stopBodyText,
        containerColor = cardDark,
    )
}

/**
 * Only the exact text "Near here" is replaced with its translated string; any other name is
 * returned unchanged.
 */
@Composable
fun visitPlace(name: String): String = if (name == "Near here") stringResource(R.string.money_visit_near_here) else name
