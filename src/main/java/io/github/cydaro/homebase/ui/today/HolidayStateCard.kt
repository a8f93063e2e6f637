/*
 * Builds the holiday state prompt card, which is shown when HolidayStateQuestion.ask is true, and
 * hands one onChoose callback to both the card and its pill.
 */
package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.HbTint

/**
 * Holiday state prompt: a yellow tint card with office art, the question, a hint and a LimePill
 * that opens the picker.
 */
@Composable
fun HolidayStateCard(onChoose: () -> Unit) {
    // The card supplies an ink colour to the content lambda, and every text below uses it.
    SpillTintCard(HbTint.Yellow, R.drawable.hb3d_office, Modifier.testTag("holiday_state_card"), onChoose) { ink ->
        Text(stringResource(R.string.holiday_state_question), style = HbType.rowTitle, color = ink, modifier = Modifier.padding(end = 70.dp))
        // The hint uses the same 70.dp end padding as the question, so both lines wrap at the same
        // width.
        Text(stringResource(R.string.holiday_state_question_hint), style = HbType.meta, color = ink, modifier = Modifier.padding(end = 70.dp, top = 2.dp))
        // The pill is given the same onChoose handler as the card itself.
        Row(Modifier.padding(top = 12.dp)) { LimePill(stringResource(R.string.holiday_state_choose), onChoose) }
    }
}
