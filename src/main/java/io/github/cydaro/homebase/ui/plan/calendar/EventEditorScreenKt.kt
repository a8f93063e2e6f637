/*
 * Renders one card for an event draft's map pin, choosing its layout from whether `draft.pin` is
 * null. The header row and the map preview both call `onOpenPin`, and only the remove label calls
 * `onRemove`. The composable just reads the draft and reports taps, so the caller owns the state
 * and must recompose with an updated draft for the card to change.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

// Card for the event's map pin: tapping it opens the pin picker. Without a pin it
// shows the place address (if any); with a pin it offers removal and a map preview.
@Composable
internal fun PinRow(
    draft: EventDraft,
    onOpenPin: () -> Unit,
    onRemove: () -> Unit,
) {
    // The pin is read once into a local so that all three null checks below see the same value,
    // and so `pin.first` can be smart-cast without `!!`.
    val pin = draft.pin
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(CardDark)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The whole header row, icon and text included, is one tap target for opening the picker.
        // The remove label nested inside has its own `clickable`, which takes the tap first, so
        // tapping "remove" calls only `onRemove`.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onOpenPin)
                .testTag("editor_pin"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TintIcon(res = R.drawable.hb3d_round_pushpin, tint = HbTint.Pink, size = 40.dp)
            Spacer(Modifier.width(10.dp))
            // `weight(1f)` gives the text column all width left over after the icon and the
            // trailing element, which keeps the chevron or remove label pinned to the right edge.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                if (pin == null) {
                    Text(
                        text = stringResource(R.string.pin_add),
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // A blank address such as "  " shows nothing, and `maxLines = 2` stops a long
                    // address from growing the card.
                    draft.placeAddress.takeIf { it.isNotBlank() }?.let {
                        Text(text = it, color = TextSecondary, fontSize = 14.sp, maxLines = 2)
                    }
                } else {
                    Text(
                        text = stringResource(R.string.pin_pinned),
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = stringResource(R.string.pin_move),
                        color = TextSecondary,
                        fontSize = 14.sp,
                    )
                }
            }
            if (pin == null) {
                Text("›", color = TextSecondary, fontSize = 18.sp)
            } else {
                // `clip` comes before `clickable` so the ripple is rounded. The `padding` after it
                // widens the touch area by 6dp on each side.
                Text(
                    text = stringResource(R.string.pin_remove),
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onRemove)
                        .padding(6.dp)
                        .testTag("editor_pin_remove"),
                    color = TextSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // The pair is read as latitude first and longitude second. The preview has a fixed 110dp
        // height and is a second way to open the picker.
        if (pin != null) {
            PinPreview(
                lat = pin.first,
                lng = pin.second,
                onClick = onOpenPin,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(110.dp),
            )
        }
    }
}
