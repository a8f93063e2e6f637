package io.github.cydaro.homebase.ui.money

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.Ringgit

/**
 * Shows a place's money for the month in the given colour, naming the allowance it comes from when
 * there is one. Shows nothing when [info] is null.
 */
@Composable
fun PlaceMoneyLine(info: PlaceMoneyInfo?, colour: Color, modifier: Modifier = Modifier) {
    // With no info the composable returns before emitting anything, so no empty Text takes up
    // space in the layout.
    info ?: return
    val text =
        if (info.allowanceName != null) {
            stringResource(
                R.string.money_place_month_allowance,
                Ringgit.short(info.monthSen),
                info.allowanceName,
            )
        } else {
            stringResource(R.string.money_place_month, Ringgit.short(info.monthSen))
        }
    Text(
        text,
        modifier = modifier.testTag("place_money"),
        color = colour,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
    )
}
