/*
 * Draws the full-screen Money question: a title, a body text and one tappable row per MoneyAnswer,
 * each tap passing that answer to the caller's onAnswer. The screen wraps the answer list in a
 * scrolling column padded clear of the system bars, and the list is a separate composable that
 * only needs the callback.
 */
package io.github.cydaro.homebase.ui.money

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

/** Full-screen Money question with no skip button: the ways out are one of the answers or
 * the system back, which is not intercepted here. */
@Composable
fun MoneyQuestionScreen(onAnswer: (MoneyAnswer) -> Unit) {
  // Disabled, so system back goes to the next handler and never sends Later through onAnswer.
  BackHandler(enabled = false) { onAnswer(MoneyAnswer.Later) }
  // verticalScroll keeps every answer reachable when the text is large or the screen is short.
  Column(
    Modifier
      .fillMaxSize()
      .background(Night)
      .statusBarsPadding()
      .navigationBarsPadding()
      .verticalScroll(rememberScrollState())
      .padding(20.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    Text(
      stringResource(R.string.money_q_title),
      color = TextPrimary,
      fontSize = 26.sp,
      fontWeight = FontWeight.ExtraBold,
      lineHeight = 32.sp,
    )
    Text(stringResource(R.string.money_q_body), color = TextSecondary, fontSize = 16.sp)
    MoneyQuestionAnswers(onAnswer)
  }
}

/**
 * Renders one row per MoneyAnswer, with Later drawn muted (background the same as the page,
 * secondary colour, normal weight) so it reads as the fallback.
 */
@Composable
fun MoneyQuestionAnswers(onAnswer: (MoneyAnswer) -> Unit) {
  Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
    // Rows follow the enum's declaration order.
    MoneyAnswer.entries.forEach { answer ->
      val later = answer == MoneyAnswer.Later
      // Clip comes before background so the fill takes the card shape, and clickable comes before
      // padding so the whole padded row responds. The test tag is money_q_ plus the entry's api
      // value.
      Text(
        stringResource(answer.label),
        Modifier
          .fillMaxWidth()
          .clip(HbShape.card)
          .background(if (later) Night else CardDark)
          .clickable { onAnswer(answer) }
          .padding(16.dp)
          .testTag("money_q_${answer.api}"),
        color = if (later) TextSecondary else TextPrimary,
        fontWeight = if (later) FontWeight.Normal else FontWeight.Bold,
      )
    }
  }
}
