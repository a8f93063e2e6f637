/*
 * Creates, once in init, the three text lambdas for the add sheet: a confirm label, a cancel label
 * and a title. The confirm and cancel labels take a RowScope receiver for button content.
 * stringResource resolves each label during composition, so the text follows the active
 * configuration.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

internal object ComposableSingletonsPrepareAddSheetKt {

  internal val addButtonText: @Composable RowScope.() -> Unit

  internal val cancelButtonText: @Composable RowScope.() -> Unit

  internal val titleText: @Composable () -> Unit

  init {
    addButtonText = {
      Text(
          text = stringResource(R.string.prep_add),
          color = LimeInk,
          fontWeight = FontWeight.Bold
      )
    }

    cancelButtonText = {
      Text(
          text = stringResource(R.string.common_cancel),
          color = TextSecondary
      )
    }

    // ExtraBold with TextPrimary sets the title apart from the Bold LimeInk confirm label.
    titleText = {
      Text(
          text = stringResource(R.string.prep_add_title),
          color = TextPrimary,
          fontWeight = FontWeight.ExtraBold
      )
    }
  }
}
