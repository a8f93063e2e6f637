package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.ChangeKind
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.ZoneId

// Card that describes a single proposed change and offers a button to apply it.
@Composable
private fun ChangeCard(index: Int, offer: ChangeOffer, onApply: (ChangeOffer) -> Unit) {
    val zone = ZoneId.systemDefault()
    // The date and time are shown in the device's current zone, so an event stored in another zone
    // can appear on a different local day here.
    val day = offer.occurrence.start.withZoneSameInstant(zone).toLocalDate()
    // All-day events show a label instead of a clock time, since their start time carries no
    // meaning.
    val time = if (offer.occurrence.allDay) stringResource(R.string.paste_all_day)
    else Clock.format(offer.occurrence.start.withZoneSameInstant(zone).toLocalTime(), false)
    val repeating = offer.occurrence.repeat != null  // picks the "cancel one" wording for repeating events

    // Pill label plus (background, foreground) colours
    val (pillRes, tokens) = when (offer.kind) {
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
            ChangeKind.CANCELLED ->
                Text("${day.format(PrepStyle.DAY)} · $time", color = textSecondary, style = HbType.meta)
            ChangeKind.TIME -> {
                // A missing end is dropped rather than shown as blank, so only a start gives
                // "9:00" and both give "9:00–10:30". If both are null the line ends with an empty
                // time.
                val times = listOfNotNull(offer.newStart, offer.newEnd).joinToString("–") { Clock.format(it, false) }
                Text(
                    stringResource(R.string.change_time_line, time, times),
                    color = textSecondary, style = HbType.meta,
                )
            }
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
        // The repeating check must come before the plain CANCELLED case, or repeating events would
        // never get the "cancel one" wording.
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
