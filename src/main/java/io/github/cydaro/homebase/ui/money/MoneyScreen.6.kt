package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/** Empty-state card of the money screen: paste a bill, or add one line by hand. */
@Composable
private fun Empty(onPaste: () -> Unit, onAdd: () -> Unit) {
    // Clip comes before background so the fill follows the hero shape's outline. Padding comes
    // after background, so the 20dp sits inside the coloured card rather than around it.
    Column(
        Modifier.fillMaxWidth().clip(HbShape.hero).background(cardDark).padding(20.dp)
            .testTag("money_empty"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Hb3D(R.drawable.hb3d_money_bag, 72.dp)
        Text(stringResource(R.string.money_empty_title), color = textPrimary, style = HbType.hero)
        Text(stringResource(R.string.money_empty_body), color = textSecondary, style = HbType.body)
        Text(stringResource(R.string.money_explain), color = textSecondary, style = HbType.meta)
        MoneyLimeButton(stringResource(R.string.money_paste), onPaste, Modifier.testTag("money_paste"))
        // Clickable comes before padding, so the 8dp around the label is part of the touch target.
        // Only this link is centred; the other children keep the column's default start alignment.
        Text(
            stringResource(R.string.money_add_one),
            color = limeInk, style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
            modifier = Modifier.align(Alignment.CenterHorizontally)
                .clickable(onClick = onAdd).padding(8.dp).testTag("money_add_one"),
        )
    }
}
