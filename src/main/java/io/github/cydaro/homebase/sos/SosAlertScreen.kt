/*
 * Draws a full-screen red SOS takeover for one alert: the member's name and start time, an initial
 * badge with an optional place, a distance line, and buttons to open the map, get directions and,
 * while ringing, stop the alarm. The caller owns all alert state; the screen only reads its inputs
 * and reports taps through the three callbacks. The stop button and a whole-screen tap watcher
 * both go through one local stopAlarm lambda. That lambda is guarded by a flag keyed on sosId, so
 * onStopAlarm fires at most once per sosId while the screen stays composed. If the start time
 * cannot be parsed, the header shows a generic label instead.
 */
package io.github.cydaro.homebase.sos

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.map.distanceLabel
import io.github.cydaro.homebase.ui.today.ActivityTime
import java.time.Instant
import java.time.ZoneId

// The SOS takeover uses its own fixed red + white palette rather than the theme.
val sosRed = Color(0xFFEF4444)
/**
 * Used as the text colour on white surfaces, such as the initial badge and the Open map button.
 */
val sosRedDeep = Color(0xFFB91C1C)
/**
 * End colour of the background gradient that starts at sosRed.
 */
val SosRedDarkest = Color(0xFF991B1B)
val SosRose = Color(0xFFFECACA)

/**
 * Holds no state of its own except the per-SOS handled flag, so recomposing with new arguments
 * just redraws from them.
 */
@Composable
fun SosAlertScreen(
    alert: SosAlert,
    /** Distance in kilometres; null when it is unknown. */
    distanceKm: Double?,
    /** A name for where they were last seen, if known. */
    place: String?,
    /**
     * Whether the siren is still going. While it is, the screen itself can
     * silence it — see the gesture below.
     */
    ringing: Boolean,
    onOpenMap: () -> Unit,
    onDirections: () -> Unit,
    onStopAlarm: () -> Unit,
) {
    val context = LocalContext.current
    // Text before the first space, or the whole name if there is none; "Ana Li" gives "Ana", and
    // the badge initial becomes "A".
    val firstName = alert.memberName.substringBefore(' ')

    // Stopping the alarm is idempotent: only the first call per SOS reaches
    // onStopAlarm, whether it comes from the button or the screen tap.
    val currentOnStopAlarm by rememberUpdatedState(onStopAlarm)
    // A fresh handled flag per SOS, not just per composition.
    var alarmHandled by remember(alert.sosId) { mutableStateOf(false) }
    // Reads currentOnStopAlarm rather than onStopAlarm. The tap coroutine restarts only when
    // ringing changes, so it would otherwise keep calling a callback captured in an older
    // composition.
    val stopAlarm = {
        if (!alarmHandled) {
            alarmHandled = true
            currentOnStopAlarm()
        }
        Unit
    }

    // Instant.parse expects an ISO-8601 instant. The result is shown in the device's time zone and
    // in 12- or 24-hour form per the device setting. Any exception becomes null, and the header
    // then falls back to sos_label.
    val since = runCatching {
        Instant.parse(alert.startedAt)
            .atZone(ZoneId.systemDefault())
            .toLocalTime()
            .let { ActivityTime.clock(it, DateFormat.is24HourFormat(context)) }
    }.getOrNull()

    // While ringing, tapping anywhere on the screen silences the alarm.
    //
    // Raw pointer input rather than clickable: watching the first down on the
    // Initial pass without requiring it unconsumed leaves the buttons below
    // working as usual.
    val screenTap = Modifier.pointerInput(ringing) {
        // The block is keyed on ringing, so when ringing turns false it restarts and ends here,
        // and taps stop being watched.
        if (!ringing) return@pointerInput
        awaitEachGesture {
            // Because this sees the down on the Initial pass, a press on Open map or Directions
            // while ringing also silences the alarm. The button's own stopAlarm call that follows
            // is then a no-op.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            stopAlarm()
        }
    }

    // screenTap comes before the padding so the whole screen, insets included, is tappable. The
    // gradient also fills behind the system bars, while safeDrawingPadding keeps the content clear
    // of them. verticalScroll comes before the inner padding, so that padding scrolls with the
    // content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(screenTap)
            .background(Brush.linearGradient(listOf(sosRed, SosRedDarkest)))
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 12.dp),
    ) {
        // Identity, large and unambiguous.
        Row(
            modifier = Modifier.padding(top = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Hb3D(R.drawable.hb3d_siren, size = 60.dp)
            Column {
                Text(
                    stringResource(R.string.sos_needs_help, firstName),
                    color = Color.White,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = HbType.title.fontFamily,
                    lineHeight = 30.sp,
                )
                // Shows "since" the formatted time when parsing succeeded, otherwise the plain SOS
                // label.
                Text(
                    since?.let { stringResource(R.string.sos_alert_time, it) }
                        ?: stringResource(R.string.sos_label),
                    color = Color.White.copy(alpha = 0.9f),
                    style = HbType.meta,
                )
            }
        }

        // The signal + who: the member's initial, and where they were, if known.
        Column(
            modifier = Modifier.padding(top = 18.dp).fillMaxWidth().clip(RoundedCornerShape(24.dp))
                .background(Color.White.copy(alpha = 0.16f)).padding(16.dp, 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Two concentric circles: a 112dp translucent ring around a 78dp white disc that holds
            // the initial.
            Box(
                modifier = Modifier.size(112.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier.size(78.dp).clip(CircleShape).background(Color.White),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        firstName.take(1).uppercase(),
                        color = sosRedDeep,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
            // Only a null place hides the pill; an empty string still draws an empty pill.
            if (place != null) {
                Text(
                    place,
                    modifier = Modifier.padding(top = 12.dp).clip(HbShape.pill)
                        .background(Color.Black.copy(alpha = 0.18f)).padding(horizontal = 10.dp, vertical = 4.dp),
                    color = Color.White,
                    style = HbType.rowTitle,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // An unknown distance shows a dash; otherwise distanceLabel formats the kilometres.
        Text(
            stringResource(R.string.sos_distance_line, distanceKm?.let(::distanceLabel) ?: "–"),
            modifier = Modifier.padding(top = 14.dp).fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.16f))
                .padding(horizontal = 14.dp, vertical = 12.dp),
            color = Color.White,
            style = HbType.body.copy(fontWeight = FontWeight.SemiBold),
        )

        Spacer(Modifier.height(10.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons take weight(1f), so they split the row's width equally.
            Button(
                text = stringResource(R.string.sos_open_map),
                bg = Color.White,
                fg = sosRedDeep,
                onClick = onOpenMap,
                modifier = Modifier.weight(1f),
            )
            Button(
                text = stringResource(R.string.map_directions),
                bg = Color.White.copy(alpha = 0.2f),
                fg = Color.White,
                onClick = onDirections,
                modifier = Modifier.weight(1f),
            )
        }
        // Shown only while ringing, and it shares stopAlarm with the screen tap, so tapping it
        // silences the alarm once.
        if (ringing) {
            Button(
                text = stringResource(R.string.sos_stop_alarm),
                bg = Color.Black.copy(alpha = 0.2f),
                fg = Color.White,
                onClick = stopAlarm,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Pill-style action used only here. The top padding sits outside the clip and the clickable, so it
 * spaces the button from the content above without enlarging the tap target. The heightIn minimum
 * keeps it at least 54dp tall even for short labels.
 */
@Composable
private fun Button(
    text: String,
    bg: Color,
    fg: Color,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val textStyle = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold)

    Box(
        modifier = modifier.padding(top = 10.dp)
            .heightIn(min = 54.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = fg,
            textAlign = TextAlign.Center,
            style = textStyle,
        )
    }
}
