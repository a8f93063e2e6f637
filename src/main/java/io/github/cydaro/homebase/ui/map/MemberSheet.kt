/*
 * Renders the map's member bottom sheet, choosing between two views. MemberSheet shows the focus
 * view for a selected member who is on the map, and the family list for every other case.
 * FamilyList stacks group chips and member rows inside one card. Each FamilyRow shows a status
 * line and, on the right, a live pill or a battery reading. Focus shows a status pill coloured by
 * staleness, four readout tiles and the history, share and directions buttons. All actions are
 * passed up through the callbacks, and the distance comes from the caller's distanceKm lambda.
 */
package io.github.cydaro.homebase.ui.map

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.getPicture
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lineDark
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeLight
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import io.github.cydaro.homebase.ui.today.Staleness

import java.time.Instant
import java.util.Locale

import kotlin.math.roundToInt

/** A Google Maps directions link to the given point. */
fun directionsUrl(lat: Double, lng: Double): String =
  "https://www.google.com/maps/dir/?api=1&destination=$lat,$lng"

/**
 * The member sheet. Selecting a member who is on the map turns it into a focus
 * sheet with Directions, history and share actions; otherwise it shows the
 * family list.
 */
@Composable
fun MemberSheet(
  rows: List<MemberMapRow>,
  now: Instant,
  selected: Long?,
  onSelect: (memberId: Long) -> Unit,
  onDirections: (MemberMapRow) -> Unit,
  onHistory: (MemberMapRow) -> Unit = {},
  onShare: (MemberMapRow) -> Unit = {},
  distanceKm: (MemberMapRow) -> Double? = { null },
) {
  // Render the focus sheet only when the selection is a pinned member.
  val focusRow = rows.firstOrNull { it.member.id == selected && it.onMap }

  // focusRow is null when nothing is selected, when the id is not in rows, or when that member is
  // not on the map. In those cases the plain list is shown, with no groups and a no-op group
  // handler.
  if (focusRow == null) {
    FamilyList(rows = rows, groups = emptyList(), now = now, onSelect = onSelect, onOpenGroup = {})
  } else {
    Column(Modifier.fillMaxWidth().padding(horizontal = 6.dp)) {
      // distanceKm is called only for the focused row, and only on each recomposition of this
      // branch; a null result becomes a dash in the distance tile.
      Focus(focusRow, now, distanceKm(focusRow), onDirections, onHistory, onShare)
    }
  }
}

/**
 * A public list that takes groups, unlike MemberSheet's fallback. The caller's modifier is chained
 * after the clip and background, so any padding it adds sits inside the card colour.
 */
@Composable
fun FamilyList(
  rows: List<MemberMapRow>,
  groups: List<MovingTogether.Group>,
  now: Instant,
  onSelect: (memberId: Long) -> Unit,
  onOpenGroup: (key: String) -> Unit,
  modifier: Modifier = Modifier,
) {
  Column(
    Modifier
      .fillMaxWidth()
      .clip(HbShape.card)
      .background(cardDark)
      .then(modifier),
  ) {
    // A single flag spans both loops, so a divider never comes before the very first entry,
    // whether that is a group or a member. With no groups and no rows, the card is empty.
    var first = true
    // Groups first, then one row per member, with a divider between entries.
    groups.forEach { g ->
      if (!first) HorizontalDivider(color = lineDark)
      // Each chip's click handler captures its own group's key.
      GroupChip(g, { onOpenGroup(g.key) }, now)
      first = false
    }
    rows.forEach { row ->
      if (!first) HorizontalDivider(color = lineDark)
      FamilyRow(row, now, onSelect)
      first = false
    }
  }
}

@Composable
private fun FamilyRow(row: MemberMapRow, now: Instant, onSelect: (memberId: Long) -> Unit) {
  // The click is disabled for rows that are not on the map, so onSelect only fires for members the
  // focus sheet can show. The 64 dp minimum is set before the padding, so it covers the 10 dp
  // vertical padding too.
  Row(
    Modifier
      .fillMaxWidth()
      .clickable(enabled = row.onMap) { onSelect(row.member.id) }
      .heightIn(min = 64.dp)
      .padding(horizontal = 14.dp, vertical = 10.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    MemberAvatar(row.member.displayName, row.member.colour, 42.dp, ringColour = cardDark, photo = getPicture(row.member))
    // The weight gives the text the leftover width, so a long name or status line ellipsizes
    // rather than pushing the trailing pill or battery off the row.
    Column(Modifier.weight(1f)) {
      Text(row.member.displayName, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = HbType.rowTitle)
      Text(
        whereLine(row, now),
        color = textSecondary,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = HbType.meta,
      )
    }
    // A live pill while driving; otherwise the battery reading, if any.
    val last = row.location?.takeIf { row.status == MemberStatus.Sharing }
    // last is non-null only for Sharing rows, so paused, phone-less and non-sharing rows show
    // neither a pill nor a battery reading.
    val bat = last?.battery
    if (last != null && Where.of(last, now) is Where.Driving) {
      LivePill()
    } else if (last != null && bat != null) {
      // The bolt is added only when charging is exactly true.
      Text("$bat%${if (last.charging == true) "⚡" else ""}", color = textSecondary, style = HbType.meta.copy(fontWeight = FontWeight.Bold))
    }
  }
}

/** A small "live" pill in the sky tint. */
@Composable
fun LivePill() {
  // getValue throws if the theme's tint map has no Sky entry; the pair gives the background and
  // text colours.
  val (bg, fg) = hb.tints.getValue(HbTint.Sky)
  Text(
    stringResource(R.string.map_live),
    Modifier.clip(HbShape.pill).background(bg).padding(horizontal = 8.dp, vertical = 3.dp),
    color = fg, style = HbType.small,
  )
}

/**
 * This is composable because it reads string resources. The Sharing branch requires a location and
 * fails on a null one. If Where gives no label, it falls back to a last-seen label from
 * recordedAt, which Instant.parse requires as an ISO-8601 instant.
 */
@Composable
fun whereLine(row: MemberMapRow, now: Instant): String = when (row.status) {
  MemberStatus.NoPhone -> stringResource(R.string.member_no_phone)
  MemberStatus.Paused -> stringResource(R.string.map_paused)
  MemberStatus.NotSharing -> stringResource(R.string.map_not_sharing)
  MemberStatus.Sharing -> {
    val loc = row.location!!
    Where.of(loc, now).label(now) ?: LastSeen.of(Instant.parse(loc.recordedAt), now).label()
  }
}

/**
 * This is only reached for a row whose location is non-null; the location is dereferenced without
 * a check.
 */
@Composable
private fun Focus(
  row: MemberMapRow,
  now: Instant,
  km: Double?,
  onDirections: (MemberMapRow) -> Unit,
  onHistory: (MemberMapRow) -> Unit,
  onShare: (MemberMapRow) -> Unit,
) {
  val loc = row.location!!
  // Staleness decides the pill colours below: the due colours when stale, the paid colours
  // otherwise.
  val stale = Staleness.isStale(Instant.parse(loc.recordedAt), now, loc.sharing, loc.paused)

  Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
    MemberAvatar(row.member.displayName, row.member.colour, 48.dp, ringColour = night, photo = getPicture(row.member))
    Column {
      Text(row.member.displayName, color = textPrimary, style = HbType.hero)
      // This uses the same label-then-last-seen fallback as whereLine, but without checking the
      // member's status.
      val where = Where.of(loc, now).label(now) ?: LastSeen.of(Instant.parse(loc.recordedAt), now).label()
      Text(
        where,
        Modifier
          .padding(top = 4.dp)
          .clip(HbShape.pill)
          .background(if (stale) hb.dueBg else hb.paidBg)
          .padding(horizontal = 8.dp, vertical = 3.dp),
        color = if (stale) hb.due else hb.paid,
        style = HbType.small,
      )
    }
  }

  Spacer(Modifier.height(12.dp))
  // Four equally weighted readouts.
  Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
    // A missing battery reading shows an en dash instead of a percentage.
    Fact(
      R.drawable.ic_battery, stringResource(R.string.map_fact_battery),
      loc.battery?.let { "$it%${if (loc.charging == true) "⚡" else ""}" } ?: "–",
      Modifier.weight(1f),
    )
    // Examples: 0.347 km gives 347 / 10 = 34.7, rounded to 35, then times 10, for "350 m". 2.34 km
    // gives "2.3 km". 0.996 km gives "1000 m", because the branch is chosen before rounding.
    Fact(
      R.drawable.ic_pin, stringResource(R.string.map_fact_distance),
      km?.let(::distanceLabel) ?: "–",
      Modifier.weight(1f),
    )
    Fact(
      R.drawable.ic_clock, stringResource(R.string.map_fact_updated),
      LastSeen.of(Instant.parse(loc.recordedAt), now).shortLabel(),
      Modifier.weight(1f),
    )
    // toInt truncates toward zero, so an accuracy of 12.9 shows as "±12 m".
    Fact(
      R.drawable.ic_target, stringResource(R.string.map_fact_accuracy),
      "±${loc.accuracy.toInt()} m",
      Modifier.weight(1f),
    )
  }

  Spacer(Modifier.height(12.dp))
  Row(
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
  ) {
    Box(Modifier.size(52.dp).clip(HbShape.row).background(cardDark).clickable { onHistory(row) }, contentAlignment = Alignment.Center) {
      Icon(painterResource(R.drawable.ic_history), stringResource(R.string.map_history), Modifier.size(20.dp), tint = textPrimary)
    }
    // The test tag lets UI tests find the share button.
    Box(Modifier.size(52.dp).clip(HbShape.row).background(cardDark).clickable { onShare(row) }.testTag("member_share"), contentAlignment = Alignment.Center) {
      Icon(painterResource(R.drawable.ic_share), stringResource(R.string.map_share), Modifier.size(20.dp), tint = textPrimary)
    }
    // The directions button takes all the width the two square 52 dp buttons leave.
    Row(
      Modifier
        .weight(1f)
        .height(52.dp)
        .clip(HbShape.row)
        .background(Brush.linearGradient(listOf(limeLight, limeDeep)))
        .clickable { onDirections(row) },
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The icon has no content description; the text beside it labels the button.
      Icon(painterResource(R.drawable.ic_navigation), null, Modifier.size(18.dp), tint = ink)
      Spacer(Modifier.width(8.dp))
      Text(
        stringResource(R.string.map_directions),
        color = ink,
        style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold),
      )
    }
  }
}

/**
 * How far a member is: metres (to the nearest ten) below one kilometre,
 * kilometres with one decimal otherwise.
 */
fun distanceLabel(km: Double): String = if (km < 1.0) {
  // Nearest 10 m.
  "${(km * 1000 / 10).roundToInt() * 10} m"
} else {
  "%.1f km".format(Locale.US, km)
}

/** One labelled readout tile: icon, value and label. */
@Composable
private fun Fact(icon: Int, label: String, value: String, modifier: Modifier) {
  // The caller's modifier, which is the weight here, is applied before the clip, so the tile first
  // takes its share of the row and is then shaped.
  Column(
    modifier
      .clip(HbShape.row)
      .background(cardDark)
      .padding(horizontal = 8.dp, vertical = 9.dp),
  ) {
    Icon(painterResource(icon), null, Modifier.size(16.dp), tint = textSecondary)
    Spacer(Modifier.height(5.dp))
    // The value is kept to one unwrapped line, so a long value is clipped rather than pushing the
    // label down.
    Text(
      value,
      color = textPrimary,
      fontSize = 15.sp,
      fontWeight = FontWeight.ExtraBold,
      maxLines = 1,
      softWrap = false,
    )
    // The label may wrap to a second line.
    Text(
      label,
      color = textSecondary,
      maxLines = 2,
      style = HbType.small.copy(fontWeight = FontWeight.SemiBold),
    )
  }
}
