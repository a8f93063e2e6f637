package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.SectionHeader
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Draws the shopping card: its header, each shopping row with its tick,
 * name and metadata, and a link to the remaining open items.
 */
@Composable
private fun ShoppingCard(
    shopping: Shopping,
    onTick: (ShopRow) -> Unit,
    onOpen: () -> Unit,
) {
    // Day names use the first configured locale.
    val locale = LocalConfiguration.current.locales[0]
    Column(modifier = Modifier.fillMaxWidth().testTag("today_shopping")) {
        SectionHeader(stringResource(R.string.today_shopping_heading), linkLabel = stringResource(R.string.today_shopping_link), onLink = onOpen)
        RowsCard {
            // Dividers go between rows only, never above the first.
            shopping.rows.forEachIndexed { index, row ->
                if (index > 0) {
                    RowLine()
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TickRing(
                        textMuted,
                        Modifier
                            .clickable { onTick(row) }
                            .testTag("today_shop_tick_${row.itemId}"),
                    )
                    Spacer(Modifier.width(12.dp))
                    // The weight lets the title take the leftover width and ellipsize, so the meta
                    // text keeps its full size.
                    Text(
                        text = row.text,
                        color = textPrimary,
                        style = HbType.rowTitle,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    // Who and when are joined with " · ". A row with both gives "who · when", and
                    // a row with only one gives that part alone.
                    val meta = buildList {
                        row.who?.let { add(it) }
                        // A planned day takes precedence over waiting time; waitedDays is shown
                        // only when forDay is null, and a row never gets both.
                        row.forDay?.let { day ->
                            add(stringResource(R.string.today_shop_for, day.dayOfWeek.getDisplayName(AppLanguage.dayStyle, locale)))
                        } ?: row.waitedDays?.let { d ->
                            add(
                                when (d) {
                                    // Zero waited days reads as "today" rather than as a plural
                                    // count of zero.
                                    0L -> stringResource(R.string.today_shop_today)
                                    else -> pluralStringResource(R.plurals.today_shop_days, d.toInt(), d.toInt())
                                },
                            )
                        }
                    }.joinToString(" · ")
                    // The meta text is dropped when there is nothing to show, so no empty 8dp gap
                    // is left.
                    if (meta.isNotEmpty()) {
                        Text(
                            text = meta,
                            color = textSecondary,
                            style = HbType.meta,
                            modifier = Modifier.padding(start = 8.dp),
                        )
                    }
                }
            }
            // The "more" link appears only when open items outnumber the rows shown. For example,
            // open = 7 with 3 rows gives a count of 4, so the count is always positive.
            if (shopping.open > shopping.rows.size) {
                RowLine()
                Text(
                    text = stringResource(R.string.today_shop_more, shopping.open - shopping.rows.size),
                    color = limeInk,
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onOpen)
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                )
            }
        }
    }
}
