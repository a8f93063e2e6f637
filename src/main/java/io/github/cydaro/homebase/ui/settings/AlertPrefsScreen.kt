/*
 * Renders the family's arrive/leave alert settings as a scrolling page: a header, a load-failure
 * or empty notice, a place picker, one row per member, and optional shopping-list and Do Not
 * Disturb cards. The only local state is the saveable picker choice; everything else comes from
 * the caller, and each edit is reported through a callback rather than changed here. The picker
 * choice is checked against the places in the current rows, and that check picks, per member,
 * which preference is shown and whether it is marked as changed. Member toggles pass a copied
 * AlertPref to onSet, and the cards call onListsAtPlaces or onDnd.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.places.AlertPref
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.common.TintCard
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.lineDark
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * The family's place-alert preferences. An "All places" segment plus one segment per place select
 * which preferences each member row shows and edits; "All places" is the default every place falls
 * back to.
 *
 * [dndAllowed] shows (true) or hides (false) the "Do Not Disturb access" affordance; null omits it
 * entirely. [onDnd] is called when that card is tapped.
 */
@Composable
internal fun AlertPrefsScreen(
    rows: List<MemberPrefs>,
    onBack: () -> Unit,
    onSet: (AlertPref) -> Unit,
    dndAllowed: Boolean? = null,
    onDnd: () -> Unit = {},
    load: AlertsLoad? = AlertsLoad.Loaded,
    onRetry: () -> Unit = {},
    listsAtPlaces: Boolean? = null,
    onListsAtPlaces: (Boolean) -> Unit = {},
) {
    // null = All places; otherwise the chosen place's id.
    var scope by rememberSaveable { mutableStateOf<Long?>(null) }
    // Every distinct place any member has a preference for.
    val places = rows.flatMap { row -> row.perPlace.map { it.place } }.distinctBy { it.id }
    // A remembered place that is no longer listed falls back to All places.
    val activeScope = scope?.takeIf { id -> places.any { it.id == id } }

    // Background is applied before the safe-drawing insets so the night colour fills behind system
    // bars; the horizontal padding comes after verticalScroll, so it belongs to the scrolled
    // content.
    Column(
        modifier = Modifier.fillMaxSize().background(night).safeDrawingPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back button; onBack is passed straight through, with no confirmation or saving step
            // here.
            RoundIconButton(R.drawable.ic_back, onBack, container = cardDark, contentTint = textPrimary)
            Spacer(Modifier.size(12.dp))
            Text(stringResource(R.string.alerts_title), color = textPrimary, style = HbType.hero)
        }
        // The hint is shown whatever the load state, including failure.
        Text(stringResource(R.string.alerts_hint), color = textSecondary, style = HbType.meta)

        // Failure wins over rows: rows are still drawn below if any were passed. The empty notice
        // needs both Loaded and no rows, so any other load value, null included, shows neither
        // message.
        if (load == AlertsLoad.Failed) {
            Column(
                modifier = Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(stringResource(R.string.alerts_load_failed), color = textPrimary, style = HbType.body)
                // Retry is a clickable text rather than a button; it only calls onRetry, and the
                // caller must supply a new load value for the failure card to go away.
                Text(
                    stringResource(R.string.action_retry),
                    modifier = Modifier.clip(HbShape.pill).clickable(onClick = onRetry).padding(vertical = 4.dp),
                    color = limeInk,
                    style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold),
                )
            }
        } else if (load == AlertsLoad.Loaded && rows.isEmpty()) {
            Text(
                stringResource(R.string.alerts_empty),
                modifier = Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark).padding(16.dp),
                color = textSecondary,
                style = HbType.body,
            )
        }

        // Picker, shop note and member list all need at least one row; with rows but no place
        // preferences, only the list is drawn.
        if (rows.isNotEmpty()) {
            // "All places" + one segment per distinct place, in one horizontally scrolling row.
            if (places.isNotEmpty()) {
                // Each picker row keeps its own scroll state. The 4dp padding sits inside
                // horizontalScroll, so it scrolls with the segments.
                Row(
                    modifier = Modifier.fillMaxWidth().clip(HbShape.row).background(cardRaised)
                        .horizontalScroll(rememberScrollState()).padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // All places is highlighted whenever activeScope is null, including when the
                    // saved scope refers to a place that has dropped out. Example: scope 5 with no
                    // place 5 listed highlights All places, and scope stays 5, so place 5 is
                    // selected again if it reappears.
                    Segment(stringResource(R.string.alerts_all_places), activeScope == null) { scope = null }
                    // Segments follow the first-seen order from flatMap/distinctBy, so member
                    // order then per-place order decides their positions.
                    places.forEach { place ->
                        Segment(place.name, activeScope == place.id) { scope = place.id }
                    }
                }
            }

            // Scoped to a shop: show the shop note and never mark a row as custom.
            val scopedToShop = activeScope != null && places.any { it.id == activeScope && it.kind == PlaceKind.Shop }
            // Shop scope is derived from activeScope, not scope, so a vanished shop never shows
            // this note.
            if (scopedToShop) {
                Text(stringResource(R.string.alerts_shop_quiet), color = textSecondary, style = HbType.meta)
            }

            // All member rows share one card, with dividers between them but none before the
            // first.
            Column(modifier = Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark)) {
                rows.forEachIndexed { index, row ->
                    if (index > 0) HorizontalDivider(color = lineDark)
                    // null override = this person has no dedicated settings for this place, so the
                    // All-places preference is shown.
                    val override = if (activeScope == null) null else row.perPlace.find { it.place.id == activeScope }
                    // With no scope, or no entry for this member at the scoped place, the member's
                    // All-places preference is shown. Toggling then edits a copy of that
                    // All-places preference.
                    val shown = override?.pref ?: row.all
                    // isCustom needs an override that differs from All places, outside a shop
                    // scope. Example: a park override with sameAsAll = false shows the changed
                    // summary, but the same override at a shop does not.
                    PersonRow(
                        row = row,
                        pref = shown,
                        // "Custom" marks a difference from "All places", so it never appears on the
                        // All-places segment itself.
                        isCustom = override != null && !override.sameAsAll && !scopedToShop,
                        onSet = onSet,
                    )
                }
            }
        }

        // Family-wide switch for shopping lists at places.
        if (listsAtPlaces != null) {
            // The whole card is the click target and reports the negated current value. Nothing
            // local changes, so the switch only moves when the caller passes the new
            // listsAtPlaces.
            Row(
                modifier = Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark)
                    .clickable { onListsAtPlaces(!listsAtPlaces) }
                    .padding(horizontal = 14.dp, vertical = 12.dp)
                    .testTag("lists_at_places"),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TintIcon(R.drawable.hb3d_shopping_cart, HbTint.Yellow)
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.alerts_lists_at_places), color = textPrimary, style = HbType.rowTitle)
                    Text(stringResource(R.string.alerts_lists_at_places_hint), color = textSecondary, style = HbType.meta)
                }
                // onCheckedChange is null, so the Switch only mirrors listsAtPlaces and does not
                // take its own clicks; taps fall to the enclosing row.
                Switch(
                    checked = listsAtPlaces,
                    onCheckedChange = null,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = limeDeep,
                        uncheckedThumbColor = textMuted,
                        uncheckedTrackColor = cardRaised,
                        uncheckedBorderColor = Color.Transparent,
                    ),
                )
            }
        }

        // Do Not Disturb access card.
        if (dndAllowed != null) {
            // A Box wraps the card so the siren image can be layered over its top-right corner
            // without taking up layout space inside the card.
            Box(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                // TintCard hands its content colour in as ink, which every text here uses. Tapping
                // anywhere on the card calls onDnd in both the allowed and not-allowed states.
                TintCard(HbTint.Pink, onClick = onDnd, modifier = Modifier.fillMaxWidth()) { ink ->
                    Text(
                        stringResource(R.string.alerts_dnd_title),
                        color = ink,
                        style = HbType.rowTitle,
                        modifier = Modifier.padding(end = 64.dp),
                    )
                    // The 64dp end padding on the title and hint leaves room for the overlaid
                    // siren.
                    Text(
                        stringResource(R.string.alerts_dnd_hint),
                        color = ink,
                        style = HbType.meta,
                        modifier = Modifier.padding(top = 2.dp, end = 64.dp),
                    )
                    Spacer(Modifier.height(10.dp))
                    // When access is granted only a bold status line is shown; otherwise a
                    // full-width pill with inverted colours acts as the call to action, its tap
                    // still going to the card's onDnd.
                    if (dndAllowed) {
                        Text(
                            stringResource(R.string.alerts_dnd_on),
                            color = ink,
                            style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold),
                        )
                    } else {
                        Text(
                            stringResource(R.string.alerts_dnd_allow),
                            modifier = Modifier.fillMaxWidth().clip(HbShape.row).background(textPrimary).padding(vertical = 10.dp),
                            color = night,
                            style = HbType.rowTitle,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                // Declared after the card inside the Box, so it is drawn on top of it.
                Hb3D(R.drawable.hb3d_siren, 56.dp, modifier = Modifier.align(Alignment.TopEnd).padding(top = 6.dp, end = 12.dp))
            }
        }
        // Trailing space so the last card can scroll clear of the bottom edge.
        Spacer(Modifier.height(24.dp))
    }
}

/** One selectable segment of the place picker. */
@Composable
private fun Segment(text: String, selected: Boolean, onClick: () -> Unit) {
    // Selection changes weight as well as colour, so the chosen segment stands out even without
    // colour.
    val label = HbType.meta.copy(fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold)
    // Width is held between 72dp and 180dp; longer place names are cut to one line with an
    // ellipsis. The shadow comes before the clip so it is not clipped away, and Tab semantics with
    // selected let accessibility services report which scope is active.
    Text(
        text,
        modifier = Modifier
            .widthIn(min = 72.dp, max = 180.dp)
            .then(if (selected) Modifier.shadow(elevation = 1.dp, shape = HbShape.row) else Modifier)
            .clip(HbShape.row)
            .background(if (selected) cardDark else Color.Transparent)
            .semantics { role = Role.Tab; this.selected = selected }
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 9.dp),
        style = label,
        color = if (selected) textPrimary else textSecondary,
        textAlign = TextAlign.Center,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * One member's line: avatar, name, a one-line summary of the shown preference, and the two
 * toggles.
 */
@Composable
private fun PersonRow(row: MemberPrefs, pref: AlertPref, isCustom: Boolean, onSet: (AlertPref) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 64.dp).padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MemberAvatar(name = row.member.displayName, colourArgb = row.member.colour, size = 40.dp, container = cardDark, picture = row.member.picture)
        Column(modifier = Modifier.weight(1f)) {
            Text(row.member.displayName, color = textPrimary, style = HbType.rowTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Picks the summary from the two flags. Example: onArrive true and onLeave false gives
            // alerts_sum_arrive, and both false gives alerts_sum_none.
            val glance = stringResource(
                when {
                    pref.onArrive && pref.onLeave -> R.string.alerts_sum_both
                    pref.onArrive -> R.string.alerts_sum_arrive
                    pref.onLeave -> R.string.alerts_sum_leave
                    else -> R.string.alerts_sum_none
                },
            )
            // For a custom preference the plain summary is passed as the format argument of
            // alerts_sum_changed instead of being shown alone.
            val summary = if (isCustom) stringResource(R.string.alerts_sum_changed, glance) else glance
            Text(summary, color = textSecondary, style = HbType.meta)
        }
        // Each toggle flips one flag on a copy of the shown preference and leaves the other flag
        // as it was; the screen only updates when the caller passes new rows.
        Toggle(stringResource(R.string.alerts_arrives), pref.onArrive) { onSet(pref.copy(onArrive = !pref.onArrive)) }
        Toggle(stringResource(R.string.alerts_leaves), pref.onLeave) { onSet(pref.copy(onLeave = !pref.onLeave)) }
    }
}

/**
 * A pill-shaped text acting as an on/off switch. Role.Switch with selected tells accessibility
 * services its state, and lime marks it on.
 */
@Composable
private fun Toggle(text: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier
            .clip(HbShape.pill)
            .background(if (selected) lime else cardRaised)
            .semantics { role = Role.Switch; this.selected = selected }
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        color = if (selected) ink else textSecondary,
        style = HbType.small,
    )
}
