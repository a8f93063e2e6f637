/*
 * Renders the full-screen SOS status view from an SosUiState. The headline and body text depend on
 * whether the alert was refused, sent or is still queued. Below them sit a card of facts about the
 * alert and three actions. The start time is built on each composition from epoch millis, using
 * the device time zone and its 12/24-hour setting. The two end buttons pass an EndReason to onEnd
 * and are disabled while state.ending is true, so a second tap cannot fire while one end request
 * is in progress. The dial button is never disabled.
 */
package io.github.cydaro.homebase.ui.sos

import android.text.format.DateFormat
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.sos.EndReason
import io.github.cydaro.homebase.sos.sosRed
import io.github.cydaro.homebase.sos.sosRedDeep
import io.github.cydaro.homebase.sos.SosRose
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.today.ActivityTime
import java.time.Instant
import java.time.ZoneId

/**
 * The screen shown once an SOS has gone out (or is queued or refused): what was shared, and the buttons to end it.
 */
@Composable
fun SosSentScreen(state: SosUiState, myInitial: String, onEnd: (EndReason) -> Unit) {
    val ctx = LocalContext.current
    // A null startedAt shows an en dash instead of a time. Otherwise the millis become a LocalTime
    // in the system zone, and is24HourFormat decides whether ActivityTime.clock gets a 24-hour
    // flag, so the same instant can render differently on two devices.
    val startedAt = state.startedAt?.let {
        ActivityTime.clock(
            Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalTime(),
            DateFormat.is24HourFormat(ctx),
        )
    } ?: "–"
    // The gradient is drawn before safeDrawingPadding, so the red fills behind the system bars
    // while the content stays clear of them. The inner padding comes after verticalScroll, so it
    // scrolls with the content instead of staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.linearGradient(listOf(sosRed, sosRedDeep)))
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 12.dp), contentAlignment = Alignment.Center) {
            Hb3D(R.drawable.hb3d_siren, 150.dp)
        }
        Text(
            stringResource(
                when {
                    // Refused is checked before active, so a state with both flags true still shows
                    // the refused title. An alert the server does not hold yet shows the queued
                    // title.
                    state.refused -> R.string.sos_refused_title
                    state.active -> R.string.sos_sent_title
                    else -> R.string.sos_queued_title
                },
            ),
            color = Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = HbType.title.fontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 34.sp,
        )
        Text(
            stringResource(
                when {
                    // Uses the same order of checks as the title, so the body always matches the
                    // headline.
                    state.refused -> R.string.sos_refused_body
                    state.active -> R.string.sos_sent_body
                    else -> R.string.sos_queued_body
                },
            ),
            modifier = Modifier.padding(top = 8.dp),
            color = Color.White.copy(alpha = 0.95f),
            fontSize = 17.sp,
            lineHeight = 24.sp,
            fontFamily = HbType.body.fontFamily,
            textAlign = TextAlign.Center,
        )

        // The card is clipped before its background is drawn, so the translucent white fill
        // follows the rounded corners.
        Column(
            Modifier
                .padding(top = 22.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(Color.White.copy(alpha = 0.16f))
                .padding(vertical = 4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The first fact pairs the user's initial, shown in the white disc, with the formatted
            // start time.
            Fact(stringResource(R.string.sos_fact_sent), startedAt) {
                Text(myInitial, color = sosRedDeep, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
            }
            HorizontalDivider(color = Color.White.copy(alpha = 0.15f))
            // The location row's value is a fixed string resource and is not read from state.
            Fact(stringResource(R.string.sos_fact_location), stringResource(R.string.sos_fact_every_10s)) {
                Text("📍", fontSize = 21.sp)
            }
        }

        Spacer(Modifier.height(22.dp))
        // The error line shows only while endFailed is set. It sits directly above the buttons it
        // refers to.
        if (state.endFailed) {
            Text(stringResource(R.string.sharing_switch_failed), color = Color.White, textAlign = TextAlign.Center, style = HbType.meta)
        }
        // While state.ending is true, clickable is disabled, so repeated taps cannot call onEnd
        // with Safe more than once during a pending end.
        Box(
            Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White)
                .clickable(enabled = !state.ending) { onEnd(EndReason.Safe) },
            contentAlignment = Alignment.Center,
        ) {
            Text(stringResource(R.string.sos_im_safe), color = sosRedDeep, style = HbType.rowTitle.copy(fontSize = 17.sp, fontWeight = FontWeight.ExtraBold))
        }
        // ACTION_DIAL, not CALL, so an accidental press can still be cancelled on the dialler.
        Box(
            Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .height(54.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.18f))
                .clickable {
                    // LocalContext may not be an Activity. FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work from a non-Activity context. This button ignores
                    // state.ending, so dialling stays available while an end is pending.
                    ctx.startActivity(
                        android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:999"))
                            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
                .testTag("sos_call_999"),
            contentAlignment = Alignment.Center,
        ) {
            Text(stringResource(R.string.sos_call_999), color = Color.White, style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold))
        }
        // Gated by state.ending in the same way as the Safe button, but it reports Mistake as the
        // end reason.
        Box(
            Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .height(54.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.18f))
                .clickable(enabled = !state.ending) { onEnd(EndReason.Mistake) },
            contentAlignment = Alignment.Center,
        ) {
            Text(stringResource(R.string.sos_mistake), color = Color.White, style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold))
        }
    }
}

/**
 * Lays out one fact row: a white disc holding the mark content, then the label above the value.
 */
@Composable
private fun Fact(label: String, value: String, mark: @Composable () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The corner radius of 20dp is half of the 40dp size, so the clipped box is a full circle.
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(20.dp)).background(Color.White),
            contentAlignment = Alignment.Center,
        ) { mark() }
        // weight(1f) gives the text column all the width left after the 40dp disc and the 12dp
        // gap, so long values wrap instead of pushing the disc off the row.
        Column(Modifier.weight(1f)) {
            Text(label, color = SosRose, style = HbType.meta)
            Text(value, color = Color.White, style = HbType.rowTitle)
        }
    }
}
