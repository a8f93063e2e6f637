/*
 * Renders one member's next-day summary as a dark rounded card: a peach backpack icon beside a
 * text column. The column shows the member's name, their subjects joined with commas and, when
 * there is anything to bring, a bold lime line listing those items. All content comes from the
 * passed TomorrowBag, and the card keeps no state of its own.
 */
package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import io.github.cydaro.homebase.ui.theme.HbTint

/** Tomorrow's card for one member: their subjects and, if any, what to bring. */
@Composable
fun TomorrowBagCard(bag: TomorrowBag) {
    // Clip comes before background so the fill takes the card shape, and padding comes after both
    // so the content sits inside the coloured area; the tag includes memberId so tests can find
    // each member's card on its own.
    Row(
        modifier = Modifier.fillMaxWidth().clip(HbShape.card).background(CardDark).padding(14.dp)
            .testTag("tomorrow_bag_${bag.memberId}"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TintIcon(R.drawable.hb3d_backpack, HbTint.Peach)
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text column all the width left over after the icon and spacer.
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.tomorrow_for, bag.name), color = TextPrimary, style = HbType.rowTitle)
            Text(bag.subjects.joinToString(", "), color = TextSecondary, style = HbType.meta)
            // An empty bring list drops the line entirely instead of showing a label with nothing
            // after it.
            if (bag.bring.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.tomorrow_bring, bag.bring.joinToString(", ")),
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                    color = LimeInk, modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
    }
}
