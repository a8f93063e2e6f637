package io.github.cydaro.homebase.ui.plan.calendar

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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.FoundRole
import io.github.cydaro.homebase.data.plan.ParsedItem
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.data.plan.RepeatText
import io.github.cydaro.homebase.data.text.WhatsAppText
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
import java.net.URI
import java.time.LocalDate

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
    // WhatsApp formatting is stripped both here and on every edit, so the parser and the word list
    // never see it.
    var text by remember { mutableStateOf(WhatsAppText.strip(initial)) }

    val parsed by remember {
        // This is read again only when the text state changes, not on every recomposition. today,
        // children and schools are used as they were when first remembered.
        derivedStateOf { parsedFor(today, children, schools, text) }
    }

    // The words, so any run of them can be picked and tagged.
    val words = remember(text) { PasteWords.split(text) }
    // Parsed item ranges the user has left out.
    val pickedWords = remember(text) { mutableStateOf<Set<IntRange>>(emptySet()) }
    // Items the user has tagged themselves.
    val pickedItems = remember(text) { mutableStateOf<List<ParsedItem>>(emptyList()) }
    // The user's own title. It is keyed to the text, like the other picks, so new text clears it.
    val pickedTitle = remember(text) { mutableStateOf<String?>(null) }
    // The date the user tapped. Keyed to the text, so "Paste again" resets it.
    val pickedDate = remember(text) { mutableStateOf<LocalDate?>(null) }
    // The run of word indices being selected, always contiguous. Null means nothing is selected
    // and the tag panel is hidden.
    val selectedRange = remember(text) { mutableStateOf<IntRange?>(null) }

    // A parsed item with no range can never be left out. Items the user tagged are always kept,
    // after the parsed ones.
    val items = parsed.items
        .filter { it.at == null || it.at !in pickedWords.value } +
        pickedItems.value

    // With two dates in conflict nothing is chosen until the user taps one.
    val date = pickedDate.value
        ?: parsed.dates.firstOrNull()?.takeIf { parsed.clash.isEmpty() }

    // A title the user picked wins over the parsed one, even when the parsed one is present.
    val title = pickedTitle.value ?: parsed.title
    // Left-out items are no longer shown as found.
    val found = parsed.found.filterNot {
        it.role == FoundRole.ITEM && it.range in pickedWords.value
    }

    // Word ranges already tagged as something.
    val claimedRanges = found.map { it.range } + pickedItems.value.mapNotNull { it.at }
    // Edge punctuation is trimmed, so selecting "bring" "water." gives "bring water". Inner commas
    // are kept.
    val pickedText = selectedRange.value
        ?.let { range -> words.slice(range) }
        ?.joinToString(" ") { it.text }
        ?.trim(',', '.', '!', '?', ':', ';')

    // Tags the selected words: with no kind they become the title, with one an item.
    fun pick(kind: PrepKind?) {
        // Without a selection a pill tap does nothing.
        val range = selectedRange.value ?: return
        if (kind == null) {
            pickedTitle.value = pickedText
        } else {
            // The item keeps its word range, so tapping one of its words later finds it and
            // removes it again.
            pickedItems.value = pickedItems.value + ParsedItem(text = pickedText.orEmpty(), kind = kind, at = range)
        }
        // Clearing the selection hides the tag panel.
        selectedRange.value = null
    }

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

        // Only the field is shown while the text is blank. The first non-blank input swaps it for
        // the word view, and "Paste again" brings it back.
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

        if (fromPicture) {
            Text(
                stringResource(R.string.paste_read_note),
                style = HbType.meta,
                color = TextSecondary,
                modifier = Modifier.testTag("paste_read_note"),
            )
        }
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
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(CardDark)
                .drawBehind {
                    // The rectangle is inset by half the stroke on each side, so the dashed line
                    // is not cut off by the clip.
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
            // getValue throws if the theme map has no Yellow entry.
            val (tintBack, tintInk) = Hb.tints.getValue(HbTint.Yellow)
            // groupBy keeps lines in first-seen order, which is their order in the text.
            words.groupBy { it.line }.values.forEach { line ->
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    line.forEach { word ->
                        val index = words.indexOf(word)
                        val at = index..index
                        // This is the item, parsed or user-tagged, that covers this word, if any.
                        val item = items.firstOrNull { it.at?.overlaps(at) == true }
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
                                        // Tapping outside the selection stretches it to cover both
                                        // ends, words in between included. For example, 2..3 plus
                                        // a tap on 6 gives 2..6.
                                        item == null -> selectedRange.value = selectedRange.value
                                            ?.let { minOf(it.first, index)..maxOf(it.last, index) }
                                            ?: at
                                        // A user-tagged item is dropped outright. A parsed item is
                                        // hidden by adding its range to the left-out set.
                                        item in pickedItems.value -> pickedItems.value = pickedItems.value - item
                                        else -> item.at?.let { pickedWords.value = pickedWords.value + it }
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
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    PickPill(stringResource(R.string.paste_what), "pick_what") {
                        pick(null)
                    }
                    // There is one pill per PrepKind, and the test tag uses its wire name.
                    PrepKind.entries.forEach { kind ->
                        PickPill(stringResource(PrepStyle.label(kind)), "pick_${kind.wire}") {
                            pick(kind)
                        }
                    }
                }
            }
        }

        Text(stringResource(R.string.plan_paste_found), color = TextPrimary, style = HbType.section, modifier = Modifier.padding(top = 4.dp))

        // The warning shows only with exactly two clashing dates, since the message takes two
        // arguments.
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

        // This restarts whenever parsed or text changes. A call still running is cancelled, and
        // with no changes callback the list stays empty.
        val offers by produceState(emptyList<ChangeOffer>(), parsed, text) {
            value = changes?.invoke(parsed, text) ?: emptyList()
        }
        offers.forEachIndexed { index, offer ->
            ChangeCard(index, offer, onApplyChange)
        }

        // With several events and a handler for them, the list view replaces everything below.
        // That includes the single-event card, the "already" check, the use button and the report
        // link.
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
            Found(R.drawable.hb3d_spiral_calendar, HbTint.Lavender, stringResource(R.string.editor_what), title ?: stringResource(R.string.paste_tap_a_word), title == null)
            // With more than one date the user chooses by chip. While dates clash, none is marked
            // until one is tapped.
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
                            parsed.dates.forEach { day ->
                                val isPicked = day == date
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
                // This covers one date or none. Null is shown as missing.
                Found(R.drawable.hb3d_hourglass, HbTint.Sky, stringResource(R.string.editor_when), whenText(date, parsed), date == null)
            }
            val resources = LocalContext.current.resources
            // The repeat is described from the chosen date, else from the device's current date,
            // not from today.
            parsed.repeat?.let { RepeatText.describe(resources, it, date ?: LocalDate.now()) }?.let { repeats ->
                Box(Modifier.testTag("paste_repeat")) {
                    Found(R.drawable.hb3d_spiral_calendar, HbTint.Mint, stringResource(R.string.paste_repeats), repeats)
                }
            }
            parsed.place?.let {
                Found(R.drawable.hb3d_round_pushpin, HbTint.Pink, stringResource(R.string.paste_where), it)
            }
            parsed.address?.let {
                Found(R.drawable.hb3d_worldmap, HbTint.Peach, stringResource(R.string.paste_address), it, true)
            }
            Found(
                R.drawable.hb3d_backpack,
                HbTint.Mint,
                stringResource(R.string.paste_items),
                pluralStringResource(R.plurals.paste_things, items.size, items.size),
                items.isEmpty(),
            )
            // A link from an item, else the first web line of the notes.
            val linked = items.firstOrNull { it.link != null }
            // A "http" prefix also matches "https" lines. Only the first such line of the notes is
            // used.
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
                            stringResource(R.string.paste_link_on, site, linked.text)
                        } else {
                            stringResource(R.string.paste_link_notes, site)
                        },
                    )
                }
            }
        }

        // The check runs again when parsed, date or title changes, and it is given the user's
        // title rather than the parsed one.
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

        // The button is disabled only while dates clash and none has been tapped.
        PrimaryButton(
            stringResource(R.string.paste_use),
            Modifier.fillMaxWidth().testTag("paste_use"),
            parsed.clash.isEmpty() || date != null,
        ) {
            // The saved message carries the user's title and items. With no date found and no
            // clash, the device's current date is used.
            onUse(parsed.copy(title = title, items = items), date ?: LocalDate.now())
        }
        // The report link appears only when a report callback is given.
        if (report != null) ReportLink(text, report)
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

/** Two ranges overlap. */
private fun IntRange.overlaps(other: IntRange): Boolean =
    first <= other.last && other.first <= last
