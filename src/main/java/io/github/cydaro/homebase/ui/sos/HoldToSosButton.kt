/*
 * Three hold-to-SOS controls (a pink row, a small round button and a red tile) each keep their own
 * Animatable progress from 0 to 1 and attach the shared private holdToSos modifier. That modifier
 * animates progress linearly over SOS_HOLD_MS while a finger stays pressed inside the control,
 * calls onTriggered once the animation completes, and snaps progress back to 0 on trigger or
 * cancel. Each composable reads progress.value during composition, so every animation frame
 * recomposes its ring sweep, countdown digit and texts. The idle state is exactly progress 0, and
 * the holding state is anything above it.
 */
package io.github.cydaro.homebase.ui.sos

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.sos.sosRed
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.ceil

/** Hold duration before SOS fires. */
const val SOS_HOLD_MS = 3000

/**
 * Compact "hold to SOS" control — a pink row with a ring badge, title and a
 * 3-2-1 countdown that fills while the button is held.
 */
@Composable
fun HoldToSosButton(onTriggered: () -> Unit, modifier: Modifier = Modifier) {
    // Survives recomposition; the holdToSos modifier writes it and the body below reads it, so the
    // two share this single state.
    val progress = remember { Animatable(0f) }
    // The animation coroutines run in this scope, so they are cancelled if the button leaves
    // composition.
    val scope = rememberCoroutineScope()

    val isHolding = progress.value > 0f
    // The seconds left are derived from progress: at 0.2 it is 3000*0.8/1000 = 2.4, which rounds
    // up to 3; at 0.7 it is 0.9, which rounds up to 1; at 1.0 it is 0, which coerceIn lifts to 1,
    // so the digit never shows 0.
    val remaining = ceil((SOS_HOLD_MS * (1f - progress.value)) / 1000f).toInt().coerceIn(1, 3)

    // Resolved once so that the accessibility label and the idle subtitle use the same text.
    val holdDescription = stringResource(R.string.sos_hold_hint)

    // holdToSos comes after the background and border but before padding, so the touch bounds it
    // checks cover the whole row, padding included.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(hb.tints.getValue(HbTint.Pink).first)
            .border(1.5.dp, sosRed.copy(alpha = 0.35f), RoundedCornerShape(20.dp))
            .semantics {
                role = Role.Button
                contentDescription = holdDescription
            }
            .holdToSos(progress, scope, onTriggered)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Countdown badge.
        Box(
            modifier = Modifier.size(40.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A faint full circle is the track, and the arc starts at 12 o'clock (-90°) and sweeps
            // clockwise by 360° times progress, so 0.5 gives a half ring.
            Canvas(modifier = Modifier.size(40.dp)) {
                drawCircle(color = sosRed.copy(alpha = 0.18f), style = Stroke(width = 4.dp.toPx()))
                drawArc(
                    color = sosRed,
                    startAngle = -90f,
                    sweepAngle = 360f * progress.value,
                    useCenter = false,
                    topLeft = Offset.Zero,
                    style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round),
                )
            }
            // Shows "!" while idle and switches to the 3-2-1 digit once a hold starts.
            Text(
                text = if (isHolding) remaining.toString() else "!",
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
                color = hb.danger,
            )
        }

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(
                    if (isHolding) R.string.sos_keep_holding else R.string.sos_button,
                ),
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
                color = hb.tints.getValue(HbTint.Pink).second,
            )
            Text(
                text = if (isHolding) {
                    // The hint string is formatted with the current seconds left.
                    stringResource(R.string.sos_keep_holding_hint, remaining)
                } else {
                    holdDescription
                },
                fontSize = 14.sp,
                lineHeight = 19.sp,
                color = hb.tints.getValue(HbTint.Pink).second.copy(alpha = 0.8f),
            )
        }
    }
}

/**
 * Shared hold gesture: press + hold for [SOS_HOLD_MS] to fire,
 * release/drag-off to cancel.
 */
private fun Modifier.holdToSos(
    progress: Animatable<Float, *>,
    scope: CoroutineScope,
    onTriggered: () -> Unit,
): Modifier = composed {
    // pointerInput(Unit) is never restarted on recomposition, so the callback is read through this
    // state to always call the newest onTriggered.
    val latestOnTriggered = rememberUpdatedState(onTriggered)
    pointerInput(Unit) {
        // Each loop runs one press, from the first down until the break below.
        awaitEachGesture {
            awaitFirstDown()
            // The animation runs in the composable's scope instead of the pointer scope, so it
            // advances on its own while the loop below watches events.
            val holder = scope.launch {
                // Linear easing keeps progress proportional to time held, so 1500 ms gives 0.5. If
                // the job is cancelled, animateTo throws, and neither the trigger nor the reset
                // below runs.
                progress.animateTo(1f, tween(durationMillis = SOS_HOLD_MS, easing = LinearEasing))
                latestOnTriggered.value()
                // Returns the control to idle after firing, so a new hold starts again from 0.
                progress.snapTo(0f)
            }
            while (true) {
                // The Final pass sees the event after other handlers, such as a scrolling parent,
                // have had their chance, so a change they consumed counts as leaving.
                val event = awaitPointerEvent(PointerEventPass.Final)
                // Only the first pointer of the event is tracked.
                val change = event.changes.first()
                // The position is checked against this modifier's own size, so dragging off the
                // control cancels the hold just as lifting does.
                val inside = !change.isConsumed &&
                    change.position.x in 0f..size.width.toFloat() &&
                    change.position.y in 0f..size.height.toFloat()
                if (!change.pressed || !inside) {
                    // Once progress has reached 1, the hold has completed and the coroutine fires
                    // and resets by itself, so releasing then does not cancel it.
                    if (progress.value < 1f) {
                        holder.cancel()
                        // snapTo suspends, so the reset to 0 needs its own coroutine.
                        scope.launch { progress.snapTo(0f) }
                    }
                    break
                }
            }
        }
    }
}

/**
 * A circular, compact hold-to-SOS control.
 * A red ring fills clockwise while the user presses and holds for [SOS_HOLD_MS].
 */
@Composable
fun HoldToSosRound(onTriggered: () -> Unit, modifier: Modifier = Modifier) {
    // Same progress and countdown setup as HoldToSosButton, driven by the same shared modifier.
    val progress = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    val isHolding = progress.value > 0f
    val remaining = ceil((SOS_HOLD_MS * (1f - progress.value)) / 1000f).toInt().coerceIn(1, 3)
    val holdDescription = stringResource(R.string.sos_hold_hint)

    // A 48 dp shadowed circle that holds a 40 dp ring, which leaves a margin around the stroke.
    Box(
        modifier = modifier
            .size(48.dp)
            .shadow(elevation = 6.dp, shape = CircleShape)
            .clip(CircleShape)
            .background(cardDark)
            .semantics {
                role = Role.Button
                contentDescription = holdDescription
            }
            .holdToSos(progress, scope, onTriggered),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.size(40.dp)) {
            drawCircle(color = sosRed.copy(alpha = 0.22f), style = Stroke(width = 3.dp.toPx()))
            drawArc(
                color = sosRed,
                startAngle = -90f,
                sweepAngle = 360f * progress.value,
                useCenter = false,
                topLeft = Offset.Zero,
                style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round),
            )
        }
        // While idle the label is the SOS text at 14 sp, and while holding it is the digit at the
        // slightly larger 16 sp.
        Text(
            text = if (isHolding) remaining.toString() else stringResource(R.string.sos_button),
            fontSize = if (isHolding) 16.sp else 14.sp,
            fontWeight = FontWeight.ExtraBold,
            color = hb.danger,
        )
    }
}

/**
 * "Hold to SOS" — a solid red tile whose white ring fills clockwise while the
 * user presses and holds for [SOS_HOLD_MS].
 */
@Composable
fun HoldToSosTile(
    onTriggered: () -> Unit,
    modifier: Modifier = Modifier,
    hint: String,
) {
    val progress = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    val isHolding = progress.value > 0f
    val remaining = ceil((SOS_HOLD_MS * (1f - progress.value)) / 1000f).toInt().coerceIn(1, 3)

    val holdDescription = stringResource(R.string.sos_hold_hint)

    // Padding comes after holdToSos, so the padded edge of the tile still counts as inside the
    // touch area.
    Column(
        modifier = modifier
            .clip(HbShape.card)
            .background(danger)
            .semantics {
                role = Role.Button
                contentDescription = holdDescription
            }
            .holdToSos(progress, scope, onTriggered)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier.size(44.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The ring and digit appear only during a hold, and the siren image replaces them
            // while idle.
            if (isHolding) {
                Canvas(modifier = Modifier.size(44.dp)) {
                    drawCircle(
                        color = Color.White.copy(alpha = 0.3f),
                        style = Stroke(width = 3.dp.toPx()),
                    )
                    // No topLeft is given, so the arc is placed at the Canvas origin with the same
                    // geometry as the other two controls.
                    drawArc(
                        color = Color.White,
                        startAngle = -90f,
                        sweepAngle = 360f * progress.value,
                        useCenter = false,
                        style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round),
                    )
                }
                Text(
                    text = remaining.toString(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color.White,
                )
            } else {
                Hb3D(R.drawable.hb3d_siren, 40.dp)
            }
        }
        Text(
            text = stringResource(
                if (isHolding) R.string.sos_keep_holding else R.string.sos_button,
            ),
            style = HbType.rowTitle,
            color = Color.White,
        )
        // While idle this shows the caller's hint, but the accessibility label stays the fixed
        // hold hint resource.
        Text(
            text = if (isHolding) {
                stringResource(R.string.sos_keep_holding_hint, remaining)
            } else {
                hint
            },
            style = HbType.meta,
            color = Color.White.copy(alpha = 0.88f),
        )
    }
}
