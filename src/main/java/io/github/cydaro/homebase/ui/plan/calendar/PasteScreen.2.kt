package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.data.plan.ParsedItem
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.data.plan.PrepareParser
import io.github.cydaro.homebase.data.text.WhatsAppText
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import kotlin.ranges.IntRange

private fun getInput(state: MutableState<String>): String = state.value

private fun parseMessage(
    date: LocalDate,
    submittedTimes: Map<String, String>,
    confirmedTimes: Map<String, String>,
    message: MutableState<String>,
): ParsedMessage = PrepareParser.parse(getInput(message), date, submittedTimes, confirmedTimes)

private fun getSelectedRanges(state: MutableState<Set<IntRange>>): Set<IntRange> = state.value

private fun getParsedItems(state: MutableState<List<ParsedItem>>): List<ParsedItem> = state.value

private fun getTitle(state: MutableState<String>): String = state.value

private fun getDate(state: MutableState<LocalDate>): LocalDate = state.value

private fun getSelection(state: MutableState<IntRange?>): IntRange? = state.value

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
    val word = words[index]
    // Only the first item whose character range overlaps the tapped word counts; items without a
    // position (at == null) can never match.
    val detectedItem = autoDetected.firstOrNull { item ->
        val at = item.at ?: return@firstOrNull false
        at.overlaps(word.range)
    }

    when {
        // Detected words toggle only while no selection is open; during a selection they extend or
        // restart it like any other word.
        detectedItem != null && getSelection(selection) == null -> {
            if (getParsedItems(parsedItems).contains(detectedItem)) {
                setParsedItems(parsedItems, getParsedItems(parsedItems) - detectedItem)
            } else {
                // at cannot be null here, because the search above only matches items with a
                // position.
                setSelectedRanges(selectedRanges, getSelectedRanges(selectedRanges) + listOf(detectedItem.at!!))
            }
        }
        // The selection grows only when the tapped word directly follows its last word and sits on
        // the same line, so it stays one contiguous run on one line.
        getSelection(selection)?.let { index == it.last + 1 && words[index].line == words[it.last].line } == true -> {
            setSelection(selection, getSelection(selection)!!.first..index)
        }
        else -> {
            // Any other tap, including a non-adjacent word, discards the old selection and starts
            // a new one-word selection.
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
    // Without an open selection there is nothing to assign, so the tap is ignored.
    val currentSelection = getSelection(selection) ?: return
    val selected = label.orEmpty()
    if (selected.isNotEmpty()) {
        when {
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
    // The selection is cleared even when the label is null or empty, so an empty pick just cancels
    // it.
    setSelection(selection, null)
}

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
        // Indices refer to rawWords, the list tapWord resolves taps against, not to the shown
        // words.
        val rawIndex = rawWords.indexOf(word)
        val selected = getSelection(selection)?.contains(rawIndex) == true
        val detected = detectedRanges.any { it.overlaps(word.range) }
        // A selected word's colours take precedence over detection highlighting.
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

private fun selectDate(date: LocalDate, dateState: MutableState<LocalDate>) {
    setDate(dateState, date)
}

private fun confirmParsed(
    onConfirm: (ParsedMessage, LocalDate) -> Unit,
    currentTitle: String,
    items: List<ParsedItem>,
    selectedDate: LocalDate,
    parsed: State<ParsedMessage>,
) {
    // The edited title and item list replace the parser's own before the result is passed on.
    onConfirm(
        getParsed(parsed).copy(
            title = currentTitle,
            items = items,
        ),
        selectedDate,
    )
}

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
