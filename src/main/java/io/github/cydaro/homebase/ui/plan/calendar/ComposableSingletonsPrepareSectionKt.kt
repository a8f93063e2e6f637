/*
 * Keeps three composable lambdas, each built once in init so every read returns the same instance.
 * They are a hint label, a cancel label with a RowScope receiver for button content, and a lambda
 * that draws nothing.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.TextSecondary

internal object ComposableSingletonsPrepareSectionKt {

  internal val amountHintText: @Composable () -> Unit

  internal val emptyContent: @Composable () -> Unit

  internal val cancelButtonText: @Composable RowScope.() -> Unit

  init {
    amountHintText = {
      Text(text = stringResource(R.string.prep_amount_hint))
    }

    // Emits no UI when composed.
    emptyContent = {}

    cancelButtonText = {
      Text(
          text = stringResource(R.string.common_cancel),
          color = TextSecondary
      )
    }
  }
}
