/*
 * Renders a Compose card that previews a parsed message and hands the user's two choices back to
 * the caller through callbacks. A preview string is built from the message's title and first date
 * on each composition, then laid out beside an icon and above a row of two tappable text actions.
 * The composable holds no state of its own, so whether it appears and what Paste or Dismiss do are
 * decided entirely by the caller's lambdas. Test tags on the card and on each action let UI tests
 * locate them.
 */
package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.plan.calendar.PrepStyle
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Card on Today offering to paste a copied message. Shows the message title and
 * its first date as a preview, with Paste and Dismiss actions.
 */
@Composable
fun CopiedNoticeCard(
    parsed: ParsedMessage,
    onPaste: () -> Unit,
    onDismiss: () -> Unit,
) {
    // listOfNotNull drops whichever part is null, so the separator only appears when both exist; a
    // null title with no dates yields an empty string.
    val preview = listOfNotNull(
        parsed.title,
        parsed.dates.firstOrNull()?.format(PrepStyle.DAY),
    ).joinToString(" · ")

    // Modifier order matters here: clip precedes background so the fill follows the card shape,
    // and padding comes after border so content stays inside the 2dp outline.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(cardDark)
            .border(2.dp, limeDeep, HbShape.card)
            .padding(14.dp)
            .testTag("copied_card"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TintIcon(R.drawable.hb3d_clipboard, HbTint.Yellow)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column the width left after the icon and spacer, so long
            // previews wrap instead of widening the row.
            Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.copied_today_title),
                    style = HbType.rowTitle,
                    color = textPrimary,
                )
                // Skipping the Text when the preview is empty keeps a blank line from taking space
                // under the title.
                if (preview.isNotEmpty()) {
                    Text(
                        preview,
                        style = HbType.meta,
                        color = textSecondary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping before clickable bounds the ripple to the row shape, and padding after
            // clickable enlarges the tap area beyond the glyphs.
            Text(
                stringResource(R.string.copied_today_paste),
                style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
                color = limeInk,
                modifier = Modifier
                    .clip(HbShape.row)
                    .clickable(onClick = onPaste)
                    .padding(horizontal = 4.dp, vertical = 6.dp)
                    .testTag("copied_paste"),
            )
            // Uses the same modifier chain as Paste so both targets are the same size. Only the
            // font weight, color and callback differ.
            Text(
                stringResource(R.string.copied_dismiss),
                style = HbType.body.copy(fontWeight = FontWeight.Bold),
                color = textSecondary,
                modifier = Modifier
                    .clip(HbShape.row)
                    .clickable(onClick = onDismiss)
                    .padding(horizontal = 4.dp, vertical = 6.dp)
                    .testTag("copied_dismiss"),
            )
        }
    }
}
