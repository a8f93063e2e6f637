/*
 * Stores the close button's label as one RowScope composable lambda, so a button content slot can
 * reuse the same instance. The text comes from a string resource and is drawn bold in LimeInk.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.LimeInk

// Close button content for the "where it went" screen.
internal object ComposableSingletonsWhereItWent {

    internal val closeButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.money_close),
            color = LimeInk,
            fontWeight = FontWeight.Bold
        )
    }
}
