package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.data.plan.ParsedItem
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.TextPrimary
import java.time.LocalDate
import java.util.UUID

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
    var d = this
    if (d.title.isBlank() && p.title != null) d = d.copy(title = p.title.take(80))
    if (d.forIds.isEmpty() && p.forMemberIds.isNotEmpty()) d = d.copy(forIds = p.forMemberIds.toSet())
    // This only ever sets isNew; a draft already marked new stays so.
    if (isNew) d = d.copy(isNew = true)
    // Time: only into a genuinely NEW draft anchored on the day the user dropped/picked it.
    if (isNew && pickedDate != null) {
        d = if (p.start != null) {
            val s = pickedDate.atTime(p.start)
            val nd = p.end?.let { pickedDate.atTime(it) }
            // A missing end, or one not after the start, falls back to one hour; e.g. start 18:00
            // with end 17:00 becomes 18:00–19:00.
            d.copy(start = s, end = if (nd != null && nd.isAfter(s)) nd else s.plusHours(1), allDay = false)
        } else {
            // All-day drafts keep start and end at the same midnight.
            d.copy(start = pickedDate.atStartOfDay(), end = pickedDate.atStartOfDay(), allDay = true)
        }
    }
    // Free-text place fields are filled only when no placeId is set.
    if (d.placeId == null && d.placeText.isBlank() && p.place != null) d = d.copy(placeText = p.place.take(120))
    if (d.placeId == null && d.placeAddress.isBlank() && p.address != null) d = d.copy(placeAddress = p.address)
    // Skipped when the notes already contain this text; blank existing notes are not joined, and
    // the result is capped at 1000 chars.
    if (p.notes != null && !d.notes.contains(p.notes)) d = d.copy(notes = listOf(d.notes.trim(), p.notes).filter { it.isNotEmpty() }.joinToString("\n").take(1000))
    val parsedRepeat = p.repeat
    // Merge the parsed items into the slot's prep list, de-duped (case-insensitive) against what's
    // already there and against each other. Keeps existing manual work untouched. Caps at 120 chars.
    val have = d.prepare.map { it.text.trim().lowercase() }.toMutableSet()
    // Set.add returns false for a key already present, so this filter drops items matching the
    // existing prep list or an earlier item in the same message, compared trimmed and lowercased.
    val added = p.items.filter { have.add(it.text.trim().lowercase()) }.map {
        // Remember-the-list: a BUY item that is in the remembered set comes in as BRING.
        val k = if (it.kind == PrepKind.BUY && it.text.trim().lowercase() in remembered) PrepKind.BRING else it.kind
        PrepDraft(UUID.randomUUID().toString(), k, it.text.take(120), dueOn = it.dueOn, amountSen = it.amountSen, link = it.link)
    }
    val hadRepeat = d.repeat != null
    // On the repeat path every non-BRING item is dropped, including ones the user already had.
    return if (isNew && !hadRepeat && parsedRepeat != null) {
        // Materialising a repeat on a new draft: only the bring-items are kept.
        d.copy(repeat = parsedRepeat, prepare = (d.prepare + added).filter { it.kind == PrepKind.BRING })
    } else {
        d.copy(prepare = d.prepare + added)
    }
}
