/*
 * Holds fixed Compose text lambdas for the visit sheet as values in one object, so callers pass
 * the same lambda instances on every composition instead of building new ones. The lambdas with a
 * RowScope receiver fit button content slots, and the plain ones fit title, body, label, prefix
 * and placeholder slots. Each lambda reads its string resource only when it is invoked during
 * composition.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.TextSecondary

// Shared static composable contents used by the visit sheet's buttons and dialogs.
internal object ComposableSingletonsVisitSheet {

    /**
     * Cancel and skip share the grey, bold styling, so both read as secondary actions.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.money_cancel),
            color = TextSecondary,
            fontWeight = FontWeight.Bold
        )
    }

    internal val skipButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.money_visit_skip),
            color = TextSecondary,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * "RM" is a literal rather than a resource, so it stays the same in every locale, and it uses
     * HbType.hero instead of the default text style.
     */
    internal val ringgitPrefix: @Composable () -> Unit = {
        Text(
            text = "RM",
            color = TextSecondary,
            style = HbType.hero
        )
    }

    internal val noAllowanceText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.money_quick_no_allowance))
    }

    internal val whatLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.money_quick_what))
    }

    /**
     * This is also a fixed literal, so it is not translated.
     */
    internal val amountPlaceholder: @Composable () -> Unit = {
        Text(text = "RM __")
    }

    internal val stopTitleText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.money_stop_title))
    }

    internal val stopBodyText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.money_stop_body))
    }

    /**
     * Only the confirming label takes LimeInk, while the keep label uses the default text color.
     */
    internal val stopYesText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.money_stop_yes), color = LimeInk)
    }

    internal val stopKeepText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.money_stop_keep))
    }
}
