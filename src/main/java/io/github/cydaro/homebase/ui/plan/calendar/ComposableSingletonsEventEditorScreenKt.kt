/*
 * Builds three composable text lambdas once, in the object's init, so each read of a field returns
 * the same lambda instance. The two button labels take a RowScope receiver, so they fit row-based
 * button content slots. The address text takes no receiver. Every lambda looks up its string with
 * stringResource at composition time.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.TextSecondary

internal object ComposableSingletonsEventEditorScreenKt {

  internal val anyAddressText: @Composable () -> Unit

  internal val okButtonText: @Composable RowScope.() -> Unit

  internal val cancelButtonText: @Composable RowScope.() -> Unit

  init {
    anyAddressText = {
      Text(text = stringResource(R.string.editor_any_address))
    }

    okButtonText = {
      Text(
          text = stringResource(R.string.editor_ok),
          color = LimeInk,
          fontWeight = FontWeight.Bold
      )
    }

    cancelButtonText = {
      Text(
          text = stringResource(R.string.scope_cancel),
          color = TextSecondary
      )
    }
  }
}
