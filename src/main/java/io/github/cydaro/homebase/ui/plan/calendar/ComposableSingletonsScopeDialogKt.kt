/*
 * Holds two lambdas built once in init. One emits nothing. The other is a bold LimeInk cancel
 * label with a RowScope receiver, for button content.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.LimeInk

internal object ComposableSingletonsScopeDialogKt {

  internal val emptyContent: @Composable () -> Unit

  internal val cancelButtonText: @Composable RowScope.() -> Unit

  init {
    // The empty body composes no nodes, so any slot it fills stays blank.
    emptyContent = {}

    cancelButtonText = {
      Text(
          text = stringResource(R.string.scope_cancel),
          color = LimeInk,
          fontWeight = FontWeight.Bold
      )
    }
  }
}
