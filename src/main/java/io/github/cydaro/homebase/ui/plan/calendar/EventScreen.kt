/*
 * Renders the detail page for one calendar occurrence, or only a blank night-coloured background
 * when the occurrence is null. Two remembered values drive the dialogs. `confirming` opens
 * ScopeDialog for repeating events, and `deleting` opens ConfirmDialog for a one-off delete. The
 * local `confirm` function is the single entry point from the edit and delete taps. Below the
 * dialogs, a scrolling column shows the hero card, arrivals, location, prep, repeat and reminders,
 * notes, author and actions. InfoRow draws the repeat and reminder lines.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.PrepItem
import io.github.cydaro.homebase.data.plan.RepeatText
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.LimeHeroCard
import io.github.cydaro.homebase.ui.common.LimeTag
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.NoteLinks
import io.github.cydaro.homebase.ui.common.PillKind
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.common.SecondaryButton
import io.github.cydaro.homebase.ui.common.StatusPill
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.plan.PlanObjects
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Danger
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LimeDeep
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

/**
 * Detail page for one event: who it is for, when, where, prep, repeat and reminders, notes and
 * who added it. For repeating events an edit or delete first asks which occurrences it applies to;
 * a one-off delete asks for confirmation. A saved map pin shows as a location, not as words.
 */
@Composable
fun EventScreen(
  occurrence: Occurrence?,
  members: List<Member>,
  places: List<Place>,
  me: Member?,
  onBack: () -> Unit,
  /** Scope for a repeating event, or null for a one-off. */
  onEdit: (scope: String?) -> Unit,
  /** Scope for a repeating event, or null for a one-off. */
  onDelete: (scopeOverride: String?) -> Unit,
  onOpenPlace: (Long) -> Unit,
  error: String? = null,
  onDone: (item: PrepItem, done: Boolean) -> Unit = { _, _ -> },
  onSavePrepare: (List<PrepDraft>) -> Unit = {},
  onAddAgain: (String) -> Unit = {},
  onShare: () -> Unit = {},
  onOpenMap: () -> Unit = {},
  onDirections: () -> Unit = {},
  inMoney: Set<String> = emptySet(),
  onPack: (PrepItem, packed: Boolean) -> Unit = { _, _ -> },
) {
  val occ = occurrence
  // The early return comes before any `remember` call, so a null occurrence draws only the
  // background and keeps no dialog state.
  if (occ == null) {
    Box(Modifier.fillMaxSize().background(Night))
    return
  }
  val context = LocalContext.current
  val res = context.resources
  val is24 = is24Hour()

  // Holds the pending action, either "edit" or "delete", while the scope dialog is open; null
  // means the dialog is closed.
  val confirming = remember { mutableStateOf<String?>(null) }
  // True only while the one-off delete confirmation is showing.
  val deleting = remember { mutableStateOf(false) }
  val repeats = occ.repeat != null
  // For a repeating event, both actions go through the scope dialog. For a one-off, edit calls
  // `onEdit(null)` at once, and delete only sets `deleting`, so `onDelete(null)` waits for
  // confirmation.
  fun confirm(action: String) {
    if (repeats) confirming.value = action else if (action == "edit") onEdit(null) else deleting.value = true
  }

  val confirmAction = confirming.value
  if (confirmAction != null) {
    // The subtitle is the title plus the lowercased repeat description, joined with a comma. For
    // example, "Swim" and a description of "Every week" give "Swim, every week". If `describe`
    // returns null, only the title remains.
    val occDate = occ.start.toLocalDate()
    val noun = listOfNotNull(
      occ.title,
      RepeatText.describe(res, occ.repeat, occDate)?.replaceFirstChar { it.lowercase(AppLanguage.locale) },
    ).joinToString(", ")
    // The title and the callback both branch on the same captured `confirmAction`, so the picked
    // scope reaches `onEdit` or `onDelete` to match the tap that opened the dialog.
    ScopeDialog(
      title = stringResource(
        if (confirmAction == "edit") R.string.scope_title_change else R.string.scope_title_delete,
      ),
      subtitle = noun,
      occurrenceDay = occDate,
      onPick = { scope ->
        confirming.value = null
        if (confirmAction == "edit") onEdit(scope) else onDelete(scope)
      },
      onDismiss = { confirming.value = null },
    )
  }

  if (deleting.value) {
    // Confirming clears `deleting` before calling `onDelete(null)`, so the dialog is gone whatever
    // the callback does next; null marks a one-off delete with no scope.
    ConfirmDialog(
      title = stringResource(R.string.event_delete),
      paragraphs = listOf(stringResource(R.string.event_delete_body, occ.title)),
      action = stringResource(R.string.event_delete_action),
      onConfirm = {
        deleting.value = false
        onDelete(null)
      },
      onDismiss = { deleting.value = false },
    )
  }

  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(Night)
      .statusBarsPadding()
      .navigationBarsPadding()
      .verticalScroll(rememberScrollState())
      .padding(horizontal = 18.dp, vertical = 8.dp),
    verticalArrangement = Arrangement.spacedBy(14.dp),
  ) {
    // Back and edit share the top row.
    Row(verticalAlignment = Alignment.CenterVertically) {
      RoundIconButton(R.drawable.ic_back, onBack, contentDescription = stringResource(R.string.event_back))
      Spacer(Modifier.weight(1f))
      // Without edit rights, the edit link is hidden, and a "can't change" line appears near the
      // bottom instead.
      if (occ.canEdit) {
        Text(
          stringResource(R.string.event_edit),
          color = LimeInk,
          style = HbType.Body.copy(fontWeight = FontWeight.Bold),
          modifier = Modifier
            .clip(HbShape.Pill)
            .clickable(role = Role.Button) { confirm("edit") }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        )
      }
    }

    // The corner sticker is chosen from the event title alone.
    val sticker = PlanObjects.forEvent(occ.title)
    // Ids with no matching member are dropped. An audience made up only of unknown ids is
    // therefore empty and reads as "everyone".
    val audience = occ.forMemberIds.mapNotNull { id -> members.find { it.id == id } }
    LimeHeroCard(
      corner = {
        Hb3D(
          res = sticker.res,
          size = 96.dp,
          modifier = Modifier.align(Alignment.TopEnd).offset(x = (-4).dp, y = (-14).dp),
        )
      },
      modifier = Modifier.padding(top = 12.dp),
    ) {
      // The end padding keeps the tag, and below it the title, clear of the 96dp sticker drawn in
      // the top-end corner.
      Box(Modifier.padding(end = 88.dp), contentAlignment = Alignment.TopStart) {
        // The all-day label is passed in so `whenLine` can use it in place of a clock time.
        LimeTag(EventText.whenLine(occ, is24, res.getString(R.string.cal_all_day)))
      }
      Text(
        occ.title,
        style = HbType.Hero.copy(fontSize = 24.sp, lineHeight = 30.sp),
        color = Ink,
        modifier = Modifier.padding(end = 80.dp, top = 10.dp, bottom = 8.dp),
      )
      // Up to five avatars of the audience, or of all members when nobody is tagged.
      Row(verticalAlignment = Alignment.CenterVertically) {
        // With seven members and no audience tags, the first five members get avatars; with two
        // tagged members, just those two show.
        for (member in (audience.ifEmpty { members }).take(5)) {
          MemberAvatar(
            name = member.displayName,
            colour = member.colour,
            size = 28.dp,
            ring = LimeDeep,
            picture = member.picture,
          )
          Spacer(Modifier.width(4.dp))
        }
        Spacer(Modifier.width(6.dp))
        Text(
          // Without audience tags, the event is for everyone.
          if (audience.isEmpty()) stringResource(R.string.cal_everyone)
          else stringResource(
            R.string.event_for,
            audience.joinToString(", ") { PlanViewModel.firstName(it.displayName) },
          ),
          style = HbType.Body.copy(fontWeight = FontWeight.Bold),
          color = Ink,
        )
      }
    }

    // Check-ins: who arrived, and when, in order of arrival.
    for ((memberId, arrivedAt) in occ.arrivals.entries.sortedBy { it.value }) {
      // Arrivals from ids no longer among the members are skipped rather than shown without a
      // name.
      val who = members.find { it.id == memberId } ?: continue
      // The arrival instant is shown as a clock time in the zone of the event's start.
      val time = arrivedAt.atZone(occ.start.zone).toLocalTime()
      StatusPill(
        stringResource(R.string.event_arrived, PlanViewModel.firstName(who.displayName), Clock.format(time, is24)),
        PillKind.Paid,
      )
    }

    // A `placeId` that matches no saved place yields null here, and the screen then falls back to
    // the pin or the typed text.
    val place = occ.placeId?.let { places.find { p -> p.id == it } }
    // A resolved place outranks the pin, so the map preview shows only when no saved place
    // matches.
    val pin = if (place == null) occ.pin else null
    if (pin != null) {
      // A saved map pin shows as a location, not as words. Tapping opens the map pinned here.
      Column(modifier = Modifier.fillMaxWidth().clip(HbShape.Card).background(CardDark)) {
        PinPreview(pin.first, pin.second, onClick = onOpenMap, modifier = Modifier.fillMaxWidth().height(130.dp))
        Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
          // A pin with no stored place text falls back to the generic "no name" label.
          Text(occ.placeText ?: stringResource(R.string.pin_no_name), style = HbType.RowTitle, color = TextPrimary)
          occ.placeAddress?.let { Text(it, style = HbType.Meta, color = TextSecondary) }
        }
      }
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        PrimaryButton(stringResource(R.string.pin_directions), onClick = onDirections, modifier = Modifier.weight(1f).testTag("event_directions"))
        SecondaryButton(stringResource(R.string.pin_open_map), onClick = onOpenMap, modifier = Modifier.weight(1f).testTag("event_open_map"))
      }
    } else if (place != null || occ.placeText != null) {
      // This row appears for a resolved place or for typed place text. It is clickable only when a
      // place resolved, so text alone never opens a place.
      Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
          .fillMaxWidth()
          .clip(HbShape.Card)
          .background(CardDark)
          .then(if (place != null) Modifier.clickable { onOpenPlace(place.id) } else Modifier)
          .padding(horizontal = 14.dp, vertical = 10.dp),
      ) {
        TintIcon(R.drawable.hb3d_round_pushpin, HbTint.Pink)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
          // If `place` is null here, the branch condition guarantees that `placeText` is non-null,
          // so `orEmpty` does not produce a blank title in that case.
          Text(place?.name ?: occ.placeText.orEmpty(), style = HbType.RowTitle, color = TextPrimary)
          if (place != null) {
            Text(
              stringResource(R.string.event_on_map),
              style = HbType.Meta.copy(fontWeight = FontWeight.Bold),
              color = LimeInk,
            )
          }
        }
      }
    }

    // All prep callbacks and the `inMoney` set pass straight through; PrepareBlock owns checking
    // off, packing, re-adding and saving prep items.
    PrepareBlock(
      o = occ,
      members = members,
      me = me,
      onDone = onDone,
      onSavePrepare = onSavePrepare,
      onAddAgain = onAddAgain,
      inMoney = inMoney,
      onPack = onPack,
    )

    // Repeat and reminders read as plain rows, not chips; reminders say when, in words.
    val repeatLine = RepeatText.describe(res, occ.repeat, occ.start.toLocalDate())
    // The card is drawn only when there is a repeat line or at least one reminder, so an empty
    // card never appears.
    if (repeatLine != null || occ.reminders.isNotEmpty()) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .clip(HbShape.Card)
          .background(CardDark)
          .padding(horizontal = 14.dp, vertical = 4.dp),
      ) {
        repeatLine?.let { InfoRow(R.drawable.hb3d_spiral_calendar, HbTint.Lavender, it) }
        if (occ.reminders.isNotEmpty()) {
          InfoRow(
            R.drawable.hb3d_bell,
            HbTint.Yellow,
            occ.reminders.joinToString(", ") { EventText.reminder(res, it) },
          )
        }
      }
    }

    // Null or blank notes show nothing; otherwise `NoteLinks.annotate` marks links in LimeInk.
    occ.notes?.takeIf { it.isNotBlank() }?.let {
      Text(NoteLinks.annotate(it, LimeInk), style = HbType.Body, color = TextPrimary)
    }

    // If the creator is not among the current members, the text says it was added by a former
    // member instead of naming anyone.
    val addedBy = members.find { it.id == occ.createdBy }
    Text(
      if (addedBy != null) stringResource(R.string.event_added_by, PlanViewModel.firstName(addedBy.displayName))
      else stringResource(R.string.event_added_former),
      style = HbType.Meta,
      color = TextSecondary,
    )

    // The error text is shown as passed, in the danger colour, just above the actions.
    error?.let { Text(it, style = HbType.Meta, color = Danger) }
    if (!occ.canEdit) {
      Text(stringResource(R.string.event_cant_change), style = HbType.Meta, color = TextSecondary)
    }

    // Share is available whatever the edit rights, unlike edit and delete.
    SecondaryButton(stringResource(R.string.event_share), onClick = onShare, modifier = Modifier.fillMaxWidth())
    // Delete sits last, as a small text button, and asks before deleting.
    if (occ.canEdit) {
      // The delete link starts the same `confirm` routing as edit, so a delete never goes through
      // without the scope dialog or the confirmation.
      Text(
        stringResource(R.string.event_delete),
        color = Danger,
        style = HbType.Body.copy(fontWeight = FontWeight.Bold),
        modifier = Modifier
          .clip(RoundedCornerShape(10.dp))
          .clickable { confirm("delete") }
          .padding(8.dp),
      )
    }
  }
}

/**
 * Draws one icon-and-text line. The 40dp tinted icon stays fixed, while the weighted text takes
 * the remaining width and wraps onto more lines when the repeat or reminder wording is long.
 */
@Composable
private fun InfoRow(res: Int, tint: HbTint, text: String) {
  Row(
    verticalAlignment = Alignment.CenterVertically,
    modifier = Modifier
      .fillMaxWidth()
      .padding(vertical = 8.dp),
  ) {
    TintIcon(res, tint, size = 40.dp)
    Spacer(Modifier.width(12.dp))
    Text(text, style = HbType.Body, color = TextPrimary, modifier = Modifier.weight(1f))
  }
}
