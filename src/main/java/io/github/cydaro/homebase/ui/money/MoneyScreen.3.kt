package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
import io.github.cydaro.homebase.ui.common.MonthPicker
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

// Month header: the chosen month as a tappable label that opens a month picker,
// above the title row.
@Composable
private fun Header(
    yearMonth: String,
    months: List<String>,
    onSelect: (String) -> Unit,
) {
    // Kept with remember, not rememberSaveable, so an open picker starts closed again after the
    // activity is recreated.
    var picking by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 6.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Box {
            // Clip comes before clickable so the ripple follows the pill shape. Padding comes
            // after, so the padded area also takes taps.
            Text(
                "${MoneyRows.monthLabel(yearMonth)} ▾",
                color = TextSecondary,
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier
                    .clip(HbShape.pill)
                    .clickable { picking = true }
                    .padding(vertical = 4.dp)
                    .testTag("money_month_pick"),
            )
            if (picking) {
                // Both callbacks set picking to false, so the picker leaves composition after a
                // choice or a dismiss. On a choice it closes before onSelect reports the month.
                MonthPicker(
                    yearMonth,
                    months,
                    { picking = false; onSelect(it) },
                    { picking = false },
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title all leftover width, pushing AmountEye to the row's end.
            Text(stringResource(R.string.money_c_title), color = TextPrimary, style = HbType.title, modifier = Modifier.weight(1f))
            AmountEye()
        }
    }
}
