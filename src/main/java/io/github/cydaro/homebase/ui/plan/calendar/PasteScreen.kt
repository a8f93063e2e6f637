/*
 * Turns pasted message text into a ParsedMessage through PrepareParser and lets the user correct
 * the result by tapping words. A run of words can be tagged as the title or as an item of any
 * PrepKind, and a tapped item can be left out. The text drives the parse through derivedStateOf,
 * and per-text picks (left-out ranges, user items, title, date and selection) are layered on top
 * to give what is shown and what is handed to onUse. When several events are found and onUseMany
 * is given, the events are listed instead. Suspend callbacks supply change offers and the "already
 * on the plan" check through produceState, and EventDraft.fillFrom merges a parse into an existing
 * draft without overwriting what the user typed.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.ChangeKind
import io.github.cydaro.homebase.data.plan.FoundRole
import io.github.cydaro.homebase.data.plan.ParsedItem
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.data.plan.PrepareParser
import io.github.cydaro.homebase.data.plan.RepeatText
import io.github.cydaro.homebase.data.text.WhatsAppText
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.plan.DayChip
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.CardRaised
import io.github.cydaro.homebase.ui.theme.Hb
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextMuted
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.net.URI
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.ranges.IntRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds everything from one composition pass: a blank text shows only the input field and returns
 * early, and a message with two or more events (when onUseMany is set) shows the event list and
 * returns before the single-event card. Otherwise the flow is word view, tag panel, found card,
 * then the Use button and the optional report link.
 */
@Composable
fun PasteScreen(
    initial: String,
    today: LocalDate,
    onUse: (ParsedMessage, LocalDate) -> Unit,
    onBack: () -> Unit,
    children: Map<Long, String> = emptyMap(),
    // Asks whether this event is already on the plan. Null shows nothing.
    already: (suspend (ParsedMessage, LocalDate?) -> Boolean)? = null,
    fromPicture: Boolean = false,
    onUseMany: ((List<ParsedMessage>) -> Unit)? = null,
    changes: (suspend (ParsedMessage, String) -> List<ChangeOffer>)? = null,
    onApplyChange: (ChangeOffer) -> Unit = {},
    // Reports the pasted text; see ReportLink.
    report: (suspend (String, Boolean) -> Boolean)? = null,
    schools: Map<Long, List<String>> = emptyMap(),
) {
    // The text goes through WhatsAppText.strip both here and on every edit, so the parser and the
    // word list always see the same form.
    var text by remember { mutableStateOf(WhatsAppText.strip(initial)) }

    // A re-parse is triggered only by reads of Compose state inside the block. A change to text
    // re-runs the parse, while today, children and schools keep the values captured when this was
    // first remembered.
    val parsed by remember {
        derivedStateOf { parsedFor(today, children, schools, text) }
    }

    // The words, so any run of them can be picked and tagged.
    val words = remember(text) { PasteWords.split(text) }
    // Parsed item ranges the user has left out.
    val pickedWords = remember(text) { mutableStateOf<Set<IntRange>>(emptySet()) }
    // Items the user has tagged themselves.
    val pickedItems = remember(text) { mutableStateOf<List<ParsedItem>>(emptyList()) }
    // Null means "use the parser's title", as resolved into title below.
    val pickedTitle = remember(text) { mutableStateOf<String?>(null) }
    // The date the user tapped. Keyed to the text, so "Paste again" resets it.
    val pickedDate = remember(text) { mutableStateOf<LocalDate?>(null) }
    // Holds word indices into words, not character offsets. It is cleared when a tag is applied or
    // cancelled.
    val selectedRange = remember(text) { mutableStateOf<IntRange?>(null) }

    // Parsed items whose range the user left out are dropped, then the user's own items are
    // appended. Parsed items with no range can never be left out. Example: parsed ranges 3..4 and
    // 7..7 with pickedWords {7..7} leave only 3..4, followed by every picked item.
    val items = parsed.items
        .filter { it.at == null || it.at !in pickedWords.value } +
        pickedItems.value

    // With two dates in conflict nothing is chosen until the user taps one.
    val date = pickedDate.value
        ?: parsed.dates.firstOrNull()?.takeIf { parsed.clash.isEmpty() }

    val title = pickedTitle.value ?: parsed.title
    // Left-out items are no longer shown as found.
    val found = parsed.found.filterNot {
        // Only ITEM entries are hidden, and only when a left-out range equals their range exactly.
        it.role == FoundRole.ITEM && it.range in pickedWords.value
    }

    // Word ranges already tagged as something.
    val claimedRanges = found.map { it.range } + pickedItems.value.mapNotNull { it.at }
    // The selected words are joined with single spaces and stripped of leading or trailing
    // punctuation. Example: a selection 2..3 over "Bring" and "snacks," gives "Bring snacks".
    val pickedText = selectedRange.value
        ?.let { range -> words.slice(range) }
        ?.joinToString(" ") { it.text }
        ?.trim(',', '.', '!', '?', ':', ';')

    // Tags the selected words: with no kind they become the title, with one an item.
    fun pick(kind: PrepKind?) {
        // Without a selection, a pill tap does nothing.
        val range = selectedRange.value ?: return
        if (kind == null) {
            pickedTitle.value = pickedText
        } else {
            // The new item's range is the word-index selection, so tapping one of its words later
            // hits the user-item branch and removes it again.
            pickedItems.value = pickedItems.value + ParsedItem(text = pickedText.orEmpty(), kind = kind, at = range)
        }
        // Clearing the selection also hides the tag panel, which is shown only while a range is
        // selected.
        selectedRange.value = null
    }

    // imePadding keeps the content above the keyboard, and the whole screen scrolls as one column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Night)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            RoundIconButton(R.drawable.ic_back, onBack, contentDescription = stringResource(R.string.event_back))
            Spacer(Modifier.width(12.dp))
            Text(
                stringResource(R.string.paste_title),
                color = TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }

        // While the text is blank, only the input field is shown. The first non-blank edit
        // switches to the word view on the next composition.
        if (text.isBlank()) {
            OutlinedTextField(
                value = text,
                onValueChange = { text = WhatsAppText.strip(it) },
                placeholder = { Text(stringResource(R.string.paste_hint)) },
                modifier = Modifier.fillMaxWidth().testTag("paste_field"),
                minLines = 6,
                colors = hbFieldColors(),
            )
            return@Column
        }

        // Shown only when the text was read from a picture.
        if (fromPicture) {
            Text(
                stringResource(R.string.paste_read_note),
                style = HbType.meta,
                color = TextSecondary,
                modifier = Modifier.testTag("paste_read_note"),
            )
        }
        // The "Paste again" tap sets text to an empty string. This returns to the input field and
        // resets every state keyed on text.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Hb3D(R.drawable.hb3d_memo, size = 48.dp)
            Spacer(Modifier.width(12.dp))
            Text(
                stringResource(R.string.paste_tap_words),
                Modifier.weight(1f),
                style = HbType.meta,
                color = TextSecondary,
            )
            // Clears the text to start over.
            Text(
                stringResource(R.string.paste_again),
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                color = LimeInk,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { text = "" }
                    .padding(6.dp)
                    .testTag("paste_clear"),
            )
        }

        // Every word, line by line, in a dashed box.
        val dash = TextMuted.copy(alpha = 0.5f)
        // The dashed border is drawn behind the content rather than as a border modifier, so it
        // can use a dash pattern.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(CardDark)
                .drawBehind {
                    // The rectangle is inset by half the 2dp stroke so the whole stroke stays
                    // inside the rounded clip. The dashes are 8dp long with 6dp gaps.
                    val stroke = 2.dp.toPx()
                    drawRoundRect(
                        color = dash,
                        topLeft = Offset(stroke / 2f, stroke / 2f),
                        size = Size(size.width - stroke, size.height - stroke),
                        cornerRadius = CornerRadius(18.dp.toPx()),
                        style = Stroke(
                            width = stroke,
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(8.dp.toPx(), 6.dp.toPx())),
                        ),
                    )
                }
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Every marked word, whether tagged, found or selected, uses this yellow pair.
            val (tintBack, tintInk) = Hb.tints.getValue(HbTint.Yellow)
            // groupBy keeps lines in first-seen order, so lines appear in text order, and each
            // line wraps inside its own FlowRow.
            words.groupBy { it.line }.values.forEach { line ->
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    line.forEach { word ->
                        val index = words.indexOf(word)
                        val at = index..index
                        // The shown item, if any, covering this word. Left-out parsed items are no
                        // longer in items, so their words count as free again.
                        val item = items.firstOrNull { it.at?.overlaps(at) == true }
                        // A word is highlighted if any found range or user item claims it, or if
                        // it lies inside the current selection.
                        val marked = claimedRanges.any { it.overlaps(at) } ||
                            selectedRange.value?.overlaps(at) == true
                        Text(
                            word.text,
                            style = HbType.meta,
                            color = if (marked) tintInk else TextPrimary,
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(if (marked) tintBack else Color.Transparent)
                                .clickable {
                                    // A free word grows the selection; a tagged one is untagged.
                                    when {
                                        // A free word extends the selection to span both the old
                                        // range and the tapped index, including every word in
                                        // between. Example: 2..3 then a tap on 6 gives 2..6, and a
                                        // later tap on 0 gives 0..6. With no selection, it starts
                                        // at this word.
                                        item == null -> selectedRange.value = selectedRange.value
                                            ?.let { minOf(it.first, index)..maxOf(it.last, index) }
                                            ?: at
                                        // A user-tagged item is removed outright. A parsed item is
                                        // left out by adding its range to pickedWords, which also
                                        // drops it from items and found.
                                        item in pickedItems.value -> pickedItems.value = pickedItems.value - item
                                        else -> item.at?.let { pickedWords.value = pickedWords.value + listOf(it) }
                                    }
                                }
                                .padding(horizontal = 4.dp, vertical = 2.dp),
                        )
                    }
                }
            }
        }

        // Shown while words are selected, to tag them.
        if (selectedRange.value != null) {
            // The tag panel, shown only while a selection exists.
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(HbShape.row)
                    .background(CardRaised)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(R.string.paste_as, pickedText ?: ""),
                        Modifier.weight(1f).testTag("pick_words"),
                        style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                        color = TextPrimary,
                    )
                    // Cancelling drops the selection without tagging anything.
                    Text(
                        "✕",
                        color = TextSecondary,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { selectedRange.value = null }
                            .padding(6.dp)
                            .testTag("pick_cancel"),
                    )
                }
                // The first pill sets the title, followed by one pill per PrepKind entry in
                // declaration order, each tagged with its wire value.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    PickPill(stringResource(R.string.paste_what), "pick_what") {
                        pick(null)
                    }
                    PrepKind.entries.forEach { kind ->
                        PickPill(stringResource(PrepStyle.label(kind)), "pick_${kind.wire}") {
                            pick(kind)
                        }
                    }
                }
            }
        }

        Text(stringResource(R.string.plan_paste_found), color = TextPrimary, style = HbType.section, modifier = Modifier.padding(top = 4.dp))

        // The warning needs exactly two clashing values, since it formats both into the message.
        if (parsed.clash.size == 2) {
            Text(
                stringResource(R.string.paste_date_clash, parsed.clash[0], parsed.clash[1]),
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                color = Hb.due,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(HbShape.row)
                    .background(Hb.dueBg)
                    .padding(12.dp)
                    .testTag("paste_date_clash"),
            )
        }

        // Re-runs the changes callback whenever parsed or text changes and cancels any earlier
        // call. The previous list stays on screen until the new call returns, and a null callback
        // gives an empty list.
        val offers by produceState(emptyList<ChangeOffer>(), parsed, text) {
            value = changes?.invoke(parsed, text) ?: emptyList()
        }
        offers.forEachIndexed { index, offer ->
            ChangeCard(index, offer, onApplyChange)
        }

        // Requires both the callback and at least two events. It then replaces the single-event
        // card, the "already" notice and the Use button.
        if (onUseMany != null && parsed.events.size >= 2) {
            ManyEvents(parsed, items, onUseMany)
            Spacer(Modifier.padding(bottom = 24.dp))
            return@Column
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(HbShape.card)
                .background(CardDark)
                .padding(horizontal = 14.dp, vertical = 4.dp),
        ) {
            // When no title is known, a prompt is shown in the muted colour instead.
            Found(R.drawable.hb3d_spiral_calendar, HbTint.Lavender, stringResource(R.string.editor_what), title ?: stringResource(R.string.paste_tap_a_word), title == null)
            // Several dates show as chips to choose from. One date or none falls to the single
            // line below.
            if (parsed.dates.size > 1) {
                Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    TintIcon(R.drawable.hb3d_hourglass, HbTint.Sky)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(
                            stringResource(R.string.editor_when),
                            style = HbType.meta,
                            color = TextSecondary,
                        )
                        FlowRow(
                            Modifier.padding(top = 4.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // Tapping a chip sets pickedDate, which overrides the first parsed
                            // date and also enables the Use button during a clash.
                            parsed.dates.forEach { day ->
                                val isPicked = day == date
                                // The chip's semantics are merged and marked selected, so the
                                // picked date is exposed to accessibility and tests.
                                Row(
                                    Modifier
                                        .semantics(mergeDescendants = true) { selected = isPicked }
                                        .testTag("date_$day"),
                                ) {
                                    DayChip(day.format(SHORT), isPicked, "date_chip_$day") {
                                        pickedDate.value = day
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // When date is null, whenText shows the "no date" text and the row is muted.
                Found(R.drawable.hb3d_hourglass, HbTint.Sky, stringResource(R.string.editor_when), whenText(date, parsed), date == null)
            }
            val resources = LocalContext.current.resources
            // The repeat is described from the chosen date, or from the system's today when none
            // is chosen. If describe returns null, the row is hidden.
            parsed.repeat?.let { RepeatText.describe(resources, it, date ?: LocalDate.now()) }?.let { repeats ->
                Box(Modifier.testTag("paste_repeat")) {
                    Found(R.drawable.hb3d_spiral_calendar, HbTint.Mint, stringResource(R.string.paste_repeats), repeats)
                }
            }
            parsed.place?.let {
                Found(R.drawable.hb3d_round_pushpin, HbTint.Pink, stringResource(R.string.paste_where), it)
            }
            parsed.address?.let {
                // The address row is always drawn in the muted colour.
                Found(R.drawable.hb3d_worldmap, HbTint.Peach, stringResource(R.string.paste_address), it, true)
            }
            // Shows the item count as a plural and is muted when there are no items.
            Found(
                R.drawable.hb3d_backpack,
                HbTint.Mint,
                stringResource(R.string.paste_items),
                pluralStringResource(R.plurals.paste_things, items.size, items.size),
                items.isEmpty(),
            )
            // A link from an item, else the first web line of the notes.
            val linked = items.firstOrNull { it.link != null }
            // An item's link takes precedence. Otherwise the first notes line starting with "http"
            // is used.
            val link = linked?.link
                ?: parsed.notes?.lineSequence()?.firstOrNull { it.startsWith("http") }
            link?.let { url ->
                // Only the site's name is shown, when the link can be read.
                val site = runCatching { URI(url).host?.removePrefix("www.") }.getOrNull() ?: url
                Box(Modifier.testTag("paste_link")) {
                    Found(
                        R.drawable.hb3d_globe_with_meridians,
                        HbTint.Sky,
                        stringResource(R.string.paste_link),
                        if (linked != null) {
                            // Names both the site and the item that carried the link.
                            stringResource(R.string.paste_link_on, site, linked.text)
                        } else {
                            stringResource(R.string.paste_link_notes, site)
                        },
                    )
                }
            }
        }

        // Re-checks whenever parsed, date or title changes, sending the user's title override. It
        // reads false while pending and when no callback is given.
        val isAlready by produceState(false, parsed, date, title) {
            value = already?.invoke(parsed.copy(title = title), date) ?: false
        }
        if (isAlready) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(HbShape.row)
                    .background(Hb.dueBg)
                    .padding(12.dp)
                    .testTag("paste_already"),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    stringResource(R.string.paste_already),
                    color = Hb.due,
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                )
                Text(
                    stringResource(R.string.paste_already_body),
                    color = TextSecondary,
                    style = HbType.meta,
                )
            }
        }

        // Enabled when there is no clash or a date has been chosen.
        PrimaryButton(
            stringResource(R.string.paste_use),
            Modifier.fillMaxWidth().testTag("paste_use"),
            parsed.clash.isEmpty() || date != null,
        ) {
            // Hands over the user's title and the merged items. It falls back to the system's
            // today when no date is set, which can happen only without a clash.
            onUse(parsed.copy(title = title, items = items), date ?: LocalDate.now())
        }
        // The report link appears only when a report callback is supplied.
        if (report != null) ReportLink(text, report)
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

/** Two ranges overlap. */
private fun IntRange.overlaps(other: IntRange): Boolean =
    first <= other.last && other.first <= last

/**
 * Reads the current text held in the state.
 */
private fun getInput(state: MutableState<String>): String = state.value

/**
 * Parses the state's current text, passing the date and both maps to PrepareParser.parse in the
 * same order as parsedFor.
 */
private fun parseMessage(
    date: LocalDate,
    submittedTimes: Map<Long, String>,
    confirmedTimes: Map<Long, List<String>>,
    message: MutableState<String>,
): ParsedMessage = PrepareParser.parse(getInput(message), date, submittedTimes, confirmedTimes)

/**
 * This and the following helpers are thin getters and setters over single Compose state holders.
 * Writing through them triggers recomposition like a direct assignment does.
 */
private fun getSelectedRanges(state: MutableState<Set<IntRange>>): Set<IntRange> = state.value

private fun getParsedItems(state: MutableState<List<ParsedItem>>): List<ParsedItem> = state.value

private fun getTitle(state: MutableState<String>): String = state.value

private fun getDate(state: MutableState<LocalDate>): LocalDate = state.value

private fun getSelection(state: MutableState<IntRange?>): IntRange? = state.value

private fun setSelection(state: MutableState<IntRange?>, value: IntRange?) { state.value = value }

private fun setSelectedRanges(state: MutableState<Set<IntRange>>, value: Set<IntRange>) { state.value = value }

private fun setParsedItems(state: MutableState<List<ParsedItem>>, value: List<ParsedItem>) { state.value = value }

private fun setTitle(state: MutableState<String>, value: String) { state.value = value }

private fun setDate(state: MutableState<LocalDate>, value: LocalDate) { state.value = value }

/**
 * Reads the parse held in a State.
 */
private fun getParsed(state: State<ParsedMessage>): ParsedMessage = state.value

/** The parse of [text] as of [today], with the children's names and schools to tell whom it is for. */
private fun parsedFor(
    today: LocalDate,
    children: Map<Long, String>,
    schools: Map<Long, List<String>>,
    text: String,
): ParsedMessage = PrepareParser.parse(text, today, children, schools)

// Tapping a detected item toggles it; otherwise the tap extends the current
// selection by the next word on the same line or starts a new selection.
private fun tapWord(
    words: List<PasteWords.Word>,
    autoDetected: List<ParsedItem>,
    selection: MutableState<IntRange?>,
    parsedItems: MutableState<List<ParsedItem>>,
    selectedRanges: MutableState<Set<IntRange>>,
    index: Int,
) {
    // The word's own range is what detected items are matched against here, not its index.
    val word = words[index]
    val detectedItem = autoDetected.firstOrNull { item ->
        val at = item.at ?: return@firstOrNull false
        at.overlaps(word.range)
    }

    when {
        // Tapping a detected word toggles it only when nothing is selected. With a selection
        // active, the tap goes on to extend or restart it.
        detectedItem != null && getSelection(selection) == null -> {
            // A user-tagged item is removed. Otherwise the parsed item is left out by its range,
            // which is non-null because the match above skips items without one.
            if (getParsedItems(parsedItems).contains(detectedItem)) {
                setParsedItems(parsedItems, getParsedItems(parsedItems) - detectedItem)
            } else {
                setSelectedRanges(selectedRanges, getSelectedRanges(selectedRanges) + listOf(detectedItem.at!!))
            }
        }
        // Extends only when the tapped word directly follows the selection and sits on the same
        // line as its last word. Example: with 4..5, a tap on 6 on the same line gives 4..6, while
        // a tap on 8 starts 8..8.
        getSelection(selection)?.let { index == it.last + 1 && words[index].line == words[it.last].line } == true -> {
            setSelection(selection, getSelection(selection)!!.first..index)
        }
        else -> {
            // Any other tap starts a fresh one-word selection.
            setSelection(selection, index..index)
        }
    }
}

// Turns the selected words into the title (kind == null) or into a new item of the given kind.
private fun pickWord(
    label: String?,
    words: List<PasteWords.Word>,
    selection: MutableState<IntRange?>,
    title: MutableState<String>,
    parsedItems: MutableState<List<ParsedItem>>,
    kind: PrepKind?,
) {
    // Without a selection, nothing happens and nothing is cleared.
    val currentSelection = getSelection(selection) ?: return
    val selected = label.orEmpty()
    // An empty label tags nothing, but the selection is still cleared below.
    if (selected.isNotEmpty()) {
        when {
            // The title passes through WhatsAppText.title and then has its first character
            // uppercased.
            kind == null -> setTitle(title, WhatsAppText.title(selected).replaceFirstChar { it.uppercase() })
            else -> {
                setParsedItems(
                    parsedItems,
                    getParsedItems(parsedItems) + ParsedItem(
                        selected,
                        kind,
                        at = words[currentSelection.first].range.first..words[currentSelection.last].range.last,
                    ),
                )
            }
        }
    }
    // Clearing the selection ends the tagging step whether or not anything was tagged.
    setSelection(selection, null)
}

/**
 * Draws one line's words as tappable chips. rawIndex is the word's position in the full list, so
 * selection tests and taps use global indices even though only one line is drawn.
 */
@Composable
private fun FlowRowScope.WordChips(
    words: List<PasteWords.Word>,
    rawWords: List<PasteWords.Word>,
    detectedRanges: List<IntRange>,
    detectedInk: Color,
    detectedBackground: Color,
    autoDetected: List<ParsedItem>,
    selection: MutableState<IntRange?>,
    parsedItems: MutableState<List<ParsedItem>>,
    selectedRanges: MutableState<Set<IntRange>>,
) {
    for (word in words) {
        val rawIndex = rawWords.indexOf(word)
        val selected = getSelection(selection)?.contains(rawIndex) == true
        val detected = detectedRanges.any { it.overlaps(word.range) }
        // Selection takes priority over detection for both colours, and either state makes the
        // word bold.
        val color: Color = when {
            selected -> ink
            detected -> detectedInk
            else -> textSecondary
        }
        val backgroundColor: Color = when {
            selected -> limeDeep
            detected -> detectedBackground
            else -> Color.Transparent
        }
        Text(
            text = word.text,
            style = HbType.meta.copy(
                fontWeight = if (selected || detected) FontWeight.Bold else FontWeight.Medium,
            ),
            color = color,
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(backgroundColor)
                .clickable(onClick = { tapWord(rawWords, autoDetected, selection, parsedItems, selectedRanges, rawIndex) })
                .padding(horizontal = 2.dp)
                .testTag("word_$rawIndex"),
        )
    }
}

/**
 * Stores the tapped day as the chosen date.
 */
private fun selectDate(date: LocalDate, dateState: MutableState<LocalDate>) {
    setDate(dateState, date)
}

/**
 * Passes the current parse, with the user's title and items swapped in, to onConfirm along with
 * the chosen date.
 */
private fun confirmParsed(
    onConfirm: (ParsedMessage, LocalDate) -> Unit,
    currentTitle: String,
    items: List<ParsedItem>,
    selectedDate: LocalDate,
    parsed: State<ParsedMessage>,
) {
    onConfirm(
        getParsed(parsed).copy(
            title = currentTitle,
            items = items,
        ),
        selectedDate,
    )
}

/**
 * Forwards to pickWord, where a null kind means the selection becomes the title.
 */
private fun pickKind(
    kind: PrepKind?,
    selectedWordText: String?,
    words: List<PasteWords.Word>,
    selection: MutableState<IntRange?>,
    title: MutableState<String>,
    parsedItems: MutableState<List<ParsedItem>>,
) {
    pickWord(selectedWordText, words, selection, title, parsedItems, kind)
}

// Lists the events of a pasted message that holds several of them, lets the user
// tick which ones to keep, and offers a button to save the chosen ones.
@Composable
private fun ManyEvents(
    message: ParsedMessage,
    shared: List<ParsedItem>,
    onUseMany: (List<ParsedMessage>) -> Unit,
) {
    // Holds the indices the user unticked and is reset when the message changes, so an empty set
    // means every event is ticked.
    val deselected = remember(message) { mutableStateOf<Set<Int>>(emptySet()) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(CardDark)
            .padding(horizontal = 14.dp, vertical = 6.dp),
    ) {
        Text(
            text = pluralStringResource(R.plurals.paste_many_found, message.events.size, message.events.size),
            color = TextPrimary,
            style = HbType.rowTitle,
            modifier = Modifier.padding(vertical = 8.dp),
        )

        // Each detected event as a checkbox row — all checked by default.
        message.events.forEachIndexed { i, event ->
            val checked = i !in deselected.value
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .clickable {
                        // Tapping a row toggles its index in and out of the unticked set.
                        deselected.value = if (checked) deselected.value + i else deselected.value - i
                    }
                    .semantics(mergeDescendants = true) { selected = checked }
                    .padding(vertical = 8.dp)
                    .testTag("many_event_$i"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The checkbox has no handler of its own, because the whole row takes the click.
                Checkbox(checked = checked, onCheckedChange = null)
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(
                        event.title,
                        style = HbType.rowTitle.copy(fontWeight = FontWeight.SemiBold),
                        color = TextPrimary,
                    )
                    // The message's times are swapped for this event's, so each row shows its own
                    // start and end.
                    Text(
                        whenText(event.date, message.copy(start = event.start, end = event.end)),
                        style = HbType.meta,
                        color = TextSecondary,
                    )
                }
            }
        }
    }

    // Items are shared by all events, listed once beneath them.
    if (shared.isNotEmpty()) {
        Text(
            text = stringResource(
                R.string.paste_many_shared,
                shared.joinToString(", ") { it.text },
            ),
            color = TextSecondary,
            style = HbType.meta,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
        )
    }

    // Each checked event is saved as its own message in a single tap.
    val chosen = message.events.filterIndexed { i, _ -> i !in deselected.value }
    // Disabled when nothing is ticked. Example: with three events and one unticked, the label
    // counts 2 and two messages are sent, each carrying a single date, its own times and the
    // shared items.
    PrimaryButton(
        text = pluralStringResource(R.plurals.paste_many_save, chosen.size, chosen.size),
        enabled = chosen.isNotEmpty(),
        onClick = {
            onUseMany(
                chosen.map { event ->
                    message.copy(
                        title = event.title,
                        dates = listOf(event.date),
                        start = event.start,
                        end = event.end,
                        items = shared,
                    )
                },
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .testTag("many_save"),
    )
}

/**
 * Shows a link that opens a send dialog. Once a send succeeds the link is replaced by a
 * confirmation, and after a failure it stays tappable with failure wording so the user can retry.
 */
@Composable
private fun ReportLink(text: String, send: suspend (String, Boolean) -> Boolean) {
    // This flag and the diagnostics switch are remembered without keys, so they persist across
    // text changes.
    var showReportDialog by remember { mutableStateOf(false) }
    var includeDiagnostics by remember { mutableStateOf(true) }
    // Null until a report has been sent; then true on success, false on failure.
    // Reset whenever the text changes.
    var sendResult by remember(text) { mutableStateOf<Boolean?>(null) }
    // Tied to this composable's lifetime, so a send outlives the dialog but not the screen.
    val scope = rememberCoroutineScope()
    if (sendResult == true) {
        Text(
            text = stringResource(R.string.report_sent),
            color = limeInk,
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().testTag("report_sent"),
        )
    } else {
        // A null or false result keeps the link clickable.
        Text(
            text = stringResource(
                if (sendResult == false) R.string.report_failed else R.string.report_link,
            ),
            color = textSecondary,
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                .clickable { showReportDialog = true }.padding(8.dp)
                .testTag("paste_report"),
        )
    }
    // Every close path only hides the dialog. The send result is set separately when the coroutine
    // finishes.
    if (showReportDialog) {
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            confirmButton = {
                ReportDialogConfirm(
                    scope,
                    sendResult,
                    send,
                    text,
                    includeDiagnostics,
                    onSend = { sendResult = it },
                    onClose = { showReportDialog = false },
                )
            },
            dismissButton = { ReportDialogDismiss(close = { showReportDialog = false }) },
            title = { ReportDialogTitle() },
            text = {
                ReportDialogText(
                    includeDiagnostics = includeDiagnostics,
                    onIncludePrivateChanged = { includeDiagnostics = it },
                )
            },
        )
    }
}

/**
 * Holds a single switch row, with the switch state owned by the caller.
 */
@Composable
private fun ReportDialogText(
    includeDiagnostics: Boolean,
    onIncludePrivateChanged: (Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each toggle is reported to the caller, which stores it and passes it back in.
            Switch(
                checked = includeDiagnostics,
                onCheckedChange = onIncludePrivateChanged,
                modifier = Modifier.testTag("paste_report_private"),
            )
            Text(reportPrivateLabel(), color = textSecondary)
        }
    }
}

/** The report dialog's send button: closes the dialog, then sends and hands the outcome to [onSend]. */
@Composable
private fun ReportDialogConfirm(
    scope: CoroutineScope,
    sendResult: Boolean?,
    send: suspend (String, Boolean) -> Boolean,
    text: String,
    includeDiagnostics: Boolean,
    onSend: (Boolean) -> Unit,
    onClose: () -> Unit,
) {
    // The send runs in the caller's scope, so closing the dialog does not cancel it.
    TextButton(
        onClick = { onClose(); scope.launch { onSend(send(text, includeDiagnostics)) } },
        enabled = sendResult != true,
        modifier = Modifier.testTag("report_send"),
        content = ComposableSingletonsPasteScreenKt.reportSendText,
    )
}

/** The report dialog's cancel button; it only closes the dialog. */
@Composable
private fun ReportDialogDismiss(close: () -> Unit) {
    // Only closes the dialog, with no send.
    TextButton(onClick = close, content = ComposableSingletonsPasteScreenKt.cancelText)
}

/** A dialog button's label, in bold. */
@Composable
private fun HbLabel(text: String) {
    // Bold dialog-button text.
    Text(text, fontWeight = FontWeight.Bold)
}

@Composable
private fun ReportDialogTitle() {
    // The report dialog's heading.
    Text(stringResource(R.string.report_title))
}

@Composable
private fun reportPrivateLabel(): String = stringResource(R.string.report_private_label)

// Body of the report dialog: explanation text and a whole-row toggle for hiding names.
@Composable
private fun ReportLinkBody(hideNames: MutableState<Boolean>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.report_body), color = TextSecondary, style = HbType.body)
        // The whole row toggles the flag and exposes it as selected for accessibility and tests.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { hideNames.value = !hideNames.value }
                .semantics(mergeDescendants = true) { selected = hideNames.value }
                .testTag("report_hide"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The row handles clicks, so the checkbox itself is display-only.
            Checkbox(checked = hideNames.value, onCheckedChange = null)
            // Gap between the display-only checkbox and its label.
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.report_hide_names), color = TextPrimary, style = HbType.body)
        }
    }
}

/**
 * Closes the dialog first, then launches sendReportLink with the text, the hide-names state and
 * the sent flag in the given scope.
 */
@Composable
private fun ReportLinkSendButton(
    scope: CoroutineScope,
    hideNames: MutableState<Boolean>,
    send: suspend (String, Boolean) -> Boolean,
    text: String,
    reportShown: MutableState<Boolean>,
    sent: MutableState<Boolean>,
) {
    TextButton(
        onClick = { reportShown.value = false; scope.launch { sendReportLink(send, text, hideNames, sent) } },
        modifier = Modifier.testTag("report_send"),
    ) { HbLabel("Send to guest") }
}

@Composable
private fun ReportLinkCancelButton(reportShown: MutableState<Boolean>) {
    // Only hides the dialog.
    TextButton(onClick = { reportShown.value = false }) { HbLabel("Cancel") }
}

// Card that describes a single proposed change and offers a button to apply it.
@Composable
private fun ChangeCard(index: Int, offer: ChangeOffer, onApply: (ChangeOffer) -> Unit) {
    // Occurrence times are converted to the device's zone before the day and time are taken, so
    // both match what the user's calendar shows.
    val zone = ZoneId.systemDefault()
    val day = offer.occurrence.start.withZoneSameInstant(zone).toLocalDate()
    // An all-day occurrence shows the all-day label instead of a clock time.
    val time = if (offer.occurrence.allDay) stringResource(R.string.paste_all_day)
    else Clock.format(offer.occurrence.start.withZoneSameInstant(zone).toLocalTime(), false)
    val repeating = offer.occurrence.repeat != null  // picks the "cancel one" wording for repeating events

    // Pill label plus (background, foreground) colours
    val (pillRes, tokens) = when (offer.kind) {
        // Cancelled changes use the danger colours with a pale tint, and time changes use the paid
        // colours. Every other kind falls through to the due colours with the moving label.
        ChangeKind.CANCELLED -> R.string.change_cancelling to (hb.danger.copy(alpha = 0.12f) to hb.danger)
        ChangeKind.TIME -> R.string.change_time to (hb.paidBg to hb.paid)
        else -> R.string.change_moving to (hb.dueBg to hb.due)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(cardDark)
            .padding(14.dp)
            .testTag("change_$index"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The pill is fully rounded because its corners are set to 50 percent.
        Text(
            stringResource(pillRes),
            style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
            color = tokens.second,
            modifier = Modifier
                .clip(RoundedCornerShape(percent = 50))
                .background(tokens.first)
                .padding(horizontal = 10.dp, vertical = 3.dp),
        )
        Text(offer.occurrence.title, color = textPrimary, style = HbType.rowTitle)
        when (offer.kind) {
            // A cancellation lists only the day and the current time.
            ChangeKind.CANCELLED ->
                Text("${day.format(PrepStyle.DAY)} · $time", color = textSecondary, style = HbType.meta)
            ChangeKind.TIME -> {
                // Joins whichever of the new start and end exist with an en dash, giving an empty
                // string when both are null.
                val times = listOfNotNull(offer.newStart, offer.newEnd).joinToString("–") { Clock.format(it, false) }
                Text(
                    stringResource(R.string.change_time_line, time, times),
                    color = textSecondary, style = HbType.meta,
                )
            }
            // A move shows the old day and the new day, with an empty string when the new day is
            // missing.
            ChangeKind.MOVED ->
                Text(
                    stringResource(
                        R.string.change_date_line,
                        day.format(PrepStyle.DAY),
                        offer.newDate?.format(PrepStyle.DAY) ?: "",
                    ),
                    color = textSecondary, style = HbType.meta,
                )
        }
        // Cancelling a repeating occurrence uses the "cancel one" wording. Other cancellations and
        // every other kind get their own labels.
        val applyRes = when {
            offer.kind == ChangeKind.CANCELLED && repeating -> R.string.change_cancel_one
            offer.kind == ChangeKind.CANCELLED -> R.string.change_cancel
            else -> R.string.change_update
        }
        PrimaryButton(
            stringResource(applyRes),
            onClick = { onApply(offer) },
            modifier = Modifier.fillMaxWidth().testTag("change_apply_$index"),
        )
    }
}

/** Short day format in the current app language; rebuilt on each read so it follows language changes. */
private val SHORT: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM"), AppLanguage.locale)

/** Human-readable date + time string for a [ParsedMessage]. */
@Composable
private fun whenText(date: LocalDate?, message: ParsedMessage): String {
    // A missing date gives the "no date" text, whatever times exist.
    if (date == null) return stringResource(R.string.paste_no_date)
    val dayText = date.format(PrepStyle.DAY)
    // Without a start time the event reads as all day, even if an end is set.
    if (message.start == null) return "$dayText · ${stringResource(R.string.paste_all_day)}"
    // With both times, the result is the day, a dot, then the two formatted times joined by a
    // spaced en dash. With only a start, just that time is shown.
    val time = listOfNotNull(message.start, message.end)
        .joinToString(" – ") { Clock.format(it, false) }
    return "$dayText · $time"
}

/**
 * A label-over-value row with a tinted icon, used for every found field. The muted flag only
 * changes the value's colour.
 */
@Composable
private fun Found(icon: Int, tint: HbTint, label: String, value: String, muted: Boolean = false) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TintIcon(icon, tint)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(label, style = HbType.meta, color = textSecondary)
            Text(value, style = HbType.rowTitle, color = if (muted) textMuted else textPrimary)
        }
    }
}

/**
 * A rounded, clickable label carrying the given test tag.
 */
@Composable
private fun PickPill(label: String, tag: String, onClick: () -> Unit) {
    Text(
        label,
        style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
        color = TextPrimary,
        modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(CardDark)
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 8.dp).testTag(tag),
    )
}

/**
 * Merges a parsed message into a slot draft WITHOUT overwriting anything the user already typed.
 *
 * Additive by design: it must not nuke the slot's manual work. Which parsed fields apply:
 *   • title/place/address only when the slot's are empty;
 *   • the time window only when [isNew] and a day was picked;
 *   • repeat only on an [isNew] draft that has none yet.
 * Notes are appended and parsed items are added to the prep list.
 *
 * [isNew] = true only for a blank draft anchored on a dropped/picked day.
 */
fun EventDraft.fillFrom(
    p: ParsedMessage,
    pickedDate: LocalDate?,
    isNew: Boolean,
    remembered: Set<String> = emptySet(),
): EventDraft {
    // Each rule below works on the draft as updated by the earlier ones.
    var d = this
    // Only a blank title is filled, and the parsed title is capped at 80 characters.
    if (d.title.isBlank() && p.title != null) d = d.copy(title = p.title.take(80))
    // Members are filled only when the draft has none.
    if (d.forIds.isEmpty() && p.forMemberIds.isNotEmpty()) d = d.copy(forIds = p.forMemberIds.toSet())
    // This only ever sets fromPaste; a draft already marked as pasted stays so.
    if (isNew) d = d.copy(fromPaste = true)
    // Time: only into a genuinely NEW draft anchored on the day the user dropped/picked it.
    if (isNew && pickedDate != null) {
        // Example: a 18:00 start with a 17:00 end, or with no end, gives an 18:00 to 19:00 window.
        // An end after the start is kept as is.
        d = if (p.start != null) {
            val s = pickedDate.atTime(p.start)
            val nd = p.end?.let { pickedDate.atTime(it) }
            d.copy(start = s, end = if (nd != null && nd.isAfter(s)) nd else s.plusHours(1), allDay = false)
        } else {
            // With no parsed start, the draft becomes all day, with both start and end at the
            // day's midnight.
            d.copy(start = pickedDate.atStartOfDay(), end = pickedDate.atStartOfDay(), allDay = true)
        }
    }
    // A draft linked to a saved place keeps its place untouched. Otherwise, empty text is filled
    // and capped at 120 characters.
    if (d.placeId == null && d.placeText.isBlank() && p.place != null) d = d.copy(placeText = p.place.take(120))
    if (d.placeId == null && d.placeAddress.isBlank() && p.address != null) d = d.copy(placeAddress = p.address)
    // Parsed notes are appended on a new line unless already contained, and the whole result is
    // capped at 1000 characters. Example: "Bring hat" plus "Gate B" gives "Bring hat\nGate B".
    if (p.notes != null && !d.notes.contains(p.notes)) d = d.copy(notes = listOf(d.notes.trim(), p.notes).filter { it.isNotEmpty() }.joinToString("\n").take(1000))
    val parsedRepeat = p.repeat
    // Merge the parsed items into the slot's prep list, de-duped (case-insensitive) against what's
    // already there and against each other. Keeps existing manual work untouched. Caps at 120 chars.
    val have = d.prepare.map { it.text.trim().lowercase() }.toMutableSet()
    // add returns false for text already seen, so duplicates of existing items and of earlier
    // parsed items are dropped. Example: with "Water" present, parsed "water ", "Snacks" and
    // "snacks" add only "Snacks".
    val added = p.items.filter { have.add(it.text.trim().lowercase()) }.map {
        // Remember-the-list: a BUY item that is in the remembered set comes in as BRING.
        val k = if (it.kind == PrepKind.BUY && it.text.trim().lowercase() in remembered) PrepKind.BRING else it.kind
        // Each added item gets a fresh random id, with its text capped at 120 characters.
        PrepDraft(UUID.randomUUID().toString(), k, it.text.take(120), dueOn = it.dueOn, amountSen = it.amountSen, link = it.link)
    }
    val hadRepeat = d.repeat != null
    // The BRING-only filter applies to the draft's existing items as well as to the newly added
    // ones.
    return if (isNew && !hadRepeat && parsedRepeat != null) {
        // Materialising a repeat on a new draft: only the bring-items are kept.
        d.copy(repeat = parsedRepeat, prepare = (d.prepare + added).filter { it.kind == PrepKind.BRING })
    } else {
        // In every other case, the new items are appended after the existing ones.
        d.copy(prepare = d.prepare + added)
    }
}
