package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LimeLight

// Draws one pack chip: its label, its tick mark when packed,
// and its tap handler that reports the toggled state.
@Composable
private fun PackChipView(chip: PackChip, onPack: (PackChip, Boolean) -> Unit) {
    // Only packed == true counts as dark; both false and null (a chip that cannot be packed) get
    // the light look.
    val isDark   = chip.packed == true
    val chipBg   = if (isDark) Ink else Color.White.copy(alpha = 0.75f)
    val lab      = if (isDark) LimeLight else Ink
    // Null chips read their bare text, since they have no packed state to announce.
    val chipDescription = when (chip.packed) {
        true -> stringResource(R.string.pack_chip_packed, chip.text)
        false -> stringResource(R.string.pack_chip_to_pack, chip.text)
        null -> chip.text
    }
    val tappable = if (chip.packed != null) {
        // Sends the new state, so an unpacked chip reports true and a packed one reports false.
        Modifier.clickable { onPack(chip, !isDark) }
    } else {
        Modifier
    }

    // Clip comes before background and clickable so the fill and the ripple stay rounded, and
    // padding comes last so the whole padded area is tappable. Merged semantics make the circle
    // and text one node with a single description.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(chipBg)
            .then(tappable)
            .semantics(mergeDescendants = true) { contentDescription = chipDescription }
            .testTag("pack_chip_${chip.uuid}")
            .padding(horizontal = 10.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The circle and its spacer are drawn only for packable chips.
        if (chip.packed != null) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .then(
                        if (isDark) Modifier.background(LimeLight, CircleShape)
                        else Modifier.border(2.dp, lab, CircleShape)
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (isDark) TickMark(color = Ink, size = 12.dp)
            }
            Spacer(Modifier.width(6.dp))
        }
        Text(
            text  = chip.text,
            style = HbType.meta.copy(fontWeight = FontWeight.SemiBold),
            color = lab
        )
    }
}
