package io.github.cydaro.homebase.ui.common

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.textPrimary
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// Width of each revealed action button.
private val BUTTON = 76.dp

/** Generic swipe-reveal row: drag left to reveal [buttons]; tapping a button — or a revealed row — snaps
 * it closed. [content] fills the row, laid out left-to-right ([Row], `.then(contentModifier)`). A new
 * `key` resets the swipe position via `remember(key)`, so a swiped-open row leaves no stale offset.
 * Button taps fire and close the row; dragging snaps fully open/closed on release.
 *
 * Given no [buttons], [SwipeRow] degrades to a plain tap-to-act row: no drag gesture, no custom
 * accessibility actions — just [onClick]. With [onClick] null, tapping a revealed row just closes the
 * reveal; otherwise tapping fires it from the resting position and closes a revealed row. */
@Composable
fun SwipeRow(
    key: Any,
    buttons: List<SwipeButton>,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    background: Color = cardDark,
    shape: Shape = RoundedCornerShape(14.dp),
    content: @Composable RowScope.() -> Unit,
) {
    val density = LocalDensity.current
    // Fully-open offset in px: each button adds 76dp, so two buttons give 152dp, or 304px at
    // density 2.0.
    val reveal = with(density) { (BUTTON * buttons.size).toPx() }   // fully-open offset (0 for no buttons)
    // Holds a px offset that stays between -reveal (fully open) and 0 (at rest); it is never
    // positive.
    val offset = remember(key) { Animatable(0f) }
    val scope = rememberCoroutineScope()
    val close = { scope.launch { offset.animateTo(0f) } }

    Box(modifier = modifier.fillMaxWidth().clip(shape)) {
        // The revealed buttons, full row height, right-aligned behind the content.
        Row(Modifier.matchParentSize(), horizontalArrangement = Arrangement.End) {
            // Arrangement.End packs the buttons to the right, so the last button in the list sits
            // at the row's right edge.
            buttons.forEach { b ->
                Box(
                    modifier = Modifier
                        .width(BUTTON).fillMaxHeight().background(b.colour)
                        .clickable { close(); b.onClick() }.testTag(b.tag),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(b.label, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center, maxLines = 2,
                        modifier = Modifier.padding(horizontal = 6.dp))
                }
            }
        }
        // The content, slid left by the drag offset, on an opaque background so it covers the buttons at rest.
        // The pointerInput + custom accessibility actions are attached only when there ARE buttons
        // to drag/reveal; Modifier is a plain interface, so the chain below just conditionally
        // inserts them.
        val swipeModifier = if (buttons.isEmpty()) Modifier else Modifier
            .pointerInput(key, reveal) {
                // On release the row snaps open only once it is past half the reveal. With reveal
                // 304px, -160 opens it and -100 closes it.
                detectHorizontalDragGestures(
                    onDragEnd = {
                        scope.launch { offset.animateTo(if (offset.value < -reveal / 2f) -reveal else 0f) }
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        scope.launch { offset.snapTo((offset.value + dragAmount).coerceIn(-reveal, 0f)) }
                    },
                )
            }
            // The gesture is an alternative, never the only path: each action is also exposed as a
            // custom accessibility action.
            .semantics {
                // These actions call b.onClick directly and leave offset unchanged; returning true
                // reports the action as handled.
                customActions = buttons.map { b -> CustomAccessibilityAction(b.label) { b.onClick(); true } }
            }

        // The test is exact, so a row left even slightly off 0 counts as revealed and a tap closes
        // it instead of firing onClick.
        val rowClick: () -> Unit = if (onClick == null) {
            // Tapping a revealed row just closes the reveal.
            { if (offset.value != 0f) close() }
        } else {
            // Fire onClick only when the reveal is fully closed; otherwise the tap just closes it.
            { if (offset.value == 0f) onClick() else close() }
        }
        val clickModifier = Modifier.clickable(onClick = rowClick)

        // The offset comes before background, so the opaque fill slides with the content and
        // uncovers the buttons behind it.
        Row(
            modifier = Modifier.fillMaxWidth()
                .offset { IntOffset(offset.value.roundToInt(), 0) }
                .background(background)
                .then(swipeModifier)
                .then(clickModifier)
                .then(contentModifier),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}
