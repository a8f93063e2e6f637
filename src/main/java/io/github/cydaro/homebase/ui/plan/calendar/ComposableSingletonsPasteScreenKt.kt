/*
 * All four fields are assigned once in init and never reassigned, so every read returns the same
 * lambda. The send and cancel labels carry a RowScope receiver so they fit button rows. The hint
 * and title lambdas take no receiver and fit plain content slots. Each label is resolved from
 * resources when composed.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.cydaro.homebase.R

/**
 * Holds the cached `@Composable` lambdas the paste screen passes into Material 3 composables.
 */
internal object ComposableSingletonsPasteScreenKt {

  internal val pasteHintText: @Composable () -> Unit

  internal val reportSendText: @Composable RowScope.() -> Unit

  internal val cancelText: @Composable RowScope.() -> Unit

  internal val reportTitleText: @Composable () -> Unit

  init {
    pasteHintText = {
      Text(text = stringResource(R.string.paste_hint))
    }

    reportSendText = {
      Text(text = stringResource(R.string.report_send))
    }

    cancelText = {
      Text(text = stringResource(R.string.money_cancel))
    }

    reportTitleText = {
      Text(text = stringResource(R.string.report_title))
    }
  }
}
