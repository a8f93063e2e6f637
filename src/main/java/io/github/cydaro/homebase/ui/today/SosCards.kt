/*
 * Renders one red card per SosCard for Today, finding each card's member in members by memberId. A
 * card for the user's own SOS is clickable as a whole and calls onOpenMine. Other members' cards
 * get a find button that calls onOpenMap and, when canResolve is set, a resolve button. That
 * button only fills the remembered confirm state, and onResolve runs after the dialog is
 * confirmed. The elapsed-time label is worked out against the caller's now, so it only changes
 * when the caller passes a new instant.
 */
package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.map.distanceLabel
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.textPrimary

import java.time.Instant

/**
 * The SOS cards shown on Today. The user's own SOS card opens on tap; the cards of other family
 * members offer **find them** and, when allowed, **resolve**.
 */
@Composable
fun SosCards(
    soses: List<SosCard>,
    members: List<Member>,
    now: Instant,
    canResolve: Boolean,
    onOpenMap: (memberId: Long) -> Unit,
    onResolve: (sosId: Long) -> Unit,
    onOpenMine: () -> Unit, // the user taps their own card
) {
    // resolve confirmation — holds the SOS id and the member's first name
    var confirm by remember { mutableStateOf<Pair<Long, String>?>(null) } // sosId to clear, first name
    // The dialog is shown only while confirm is non-null. Every exit path (confirm, cancel,
    // outside dismiss) sets it back to null, and only the confirm button calls onResolve.
    confirm?.let { (targetId, name) ->
        AlertDialog(
            onDismissRequest = { confirm = null },
            confirmButton = {
                TextButton(onClick = { confirm = null; onResolve(targetId) }) { Text(stringResource(R.string.sos_resolve)) }
            },
            dismissButton = { TextButton(onClick = { confirm = null }) { Text(stringResource(R.string.common_cancel)) } },
            text = { Text(stringResource(R.string.sos_resolve_confirm, name), color = textPrimary, style = HbType.body) },
            containerColor = cardRaised,
        )
    }

    // If a memberId matches no member, the card still renders, with "?" as the name and no
    // own-card behaviour.
    soses.forEach { s ->
        val m = members.firstOrNull { it.id == s.memberId }
        // Keeps the text before the first space, so "Sam Lee" becomes "Sam". A name with no space
        // is kept whole.
        val firstName = m?.displayName?.substringBefore(' ') ?: "?"
        // A missing member gives null, and null == true is false, so unmatched cards are treated
        // as someone else's.
        val isMine = m?.isMe == true // this user's own SOS

        // whole card opens the user's own SOS
        Box(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            // The clip comes before the background so the red fill follows the card shape. The
            // click is added before the padding, so the padded area is tappable as well.
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(HbShape.card)
                    .background(danger)
                    .then(if (isMine) Modifier.clickable { onOpenMine() } else Modifier)
                    .padding(16.dp),
            ) {
                // The 72dp end padding keeps the text clear of the 60dp siren mark, which is
                // pulled 12dp past the top-right corner.
                Text(
                    if (isMine) stringResource(R.string.sos_card_mine) else stringResource(R.string.sos_card_title, firstName),
                    Modifier.padding(end = 72.dp),
                    color = Color.White,
                    style = HbType.rowTitle.copy(fontSize = 18.sp, lineHeight = 23.sp),
                )
                // The when has no else branch and handles each of the five ActivityTime cases. A
                // new case added there would make this branch fail to compile until it is handled.
                val ago = when (val t = ActivityTime.of(s.startedAt, now)) {
                    ActivityTime.Now -> stringResource(R.string.activity_now)
                    is ActivityTime.Minutes -> stringResource(R.string.activity_minutes, t.minutes.toInt())
                    is ActivityTime.Clock -> ActivityTime.clock(t.time, true)
                    ActivityTime.Yesterday -> stringResource(R.string.activity_yesterday)
                    is ActivityTime.Date -> t.date
                }
                // When distanceKm is null, listOfNotNull drops it, so only the time shows and no "
                // · " separator appears.
                Text(
                    listOfNotNull(ago, s.distanceKm?.let(::distanceLabel)).joinToString(" · "),
                    Modifier.padding(top = 2.dp, end = 72.dp),
                    color = Color.White.copy(alpha = 0.88f),
                    style = HbType.meta,
                )
                // Your own card has no action row, since tapping the card itself opens it.
                if (!isMine) {
                    Row(
                        Modifier.fillMaxWidth().padding(top = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // both actions share the row equally
                        SosButton(stringResource(R.string.sos_card_find), Color.White, danger, Modifier.weight(1f)) { onOpenMap(s.memberId) }
                        // This pairs the SOS id with the first name for the dialog text. Because
                        // only state is set here, resolving always needs a second tap.
                        if (canResolve) SosButton(stringResource(R.string.sos_resolve), Color.Black.copy(alpha = 0.20f), Color.White, Modifier.weight(1f)) { confirm = s.sosId to firstName }
                    }
                }
            }
            // 3D siren mark over the top-right corner
            Hb3D(R.drawable.hb3d_siren, size = 60.dp, modifier = Modifier.align(Alignment.TopEnd).offset(x = (-12).dp, y = (-12).dp))
        }
    }
}

/** One SOS action — a bold, centered label on a rounded background. */
@Composable
private fun SosButton(text: String, bg: Color, fg: Color, modifier: Modifier, onClick: () -> Unit) {
    // The clip comes before the background and the click, so both the fill and the ripple follow
    // the 16dp rounded shape. The padding comes last, which keeps it inside the clickable area.
    Text(
        text,
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(bg)
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 11.dp),
        color = fg,
        style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
        textAlign = TextAlign.Center,
    )
}
