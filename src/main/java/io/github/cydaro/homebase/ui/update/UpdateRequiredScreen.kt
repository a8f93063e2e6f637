/*
 * Renders a scrollable, full-screen update gate with no state of its own beyond scroll position.
 * On entry it asks once for an update check. It then lays out an illustration, a title, a body
 * text picked by forced, and a single action chosen from state, onOpenStore and onRetry in that
 * order. An optional hold-to-SOS button sits below. Every callback is handed straight to a button
 * or effect.
 */
package io.github.cydaro.homebase.ui.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.sos.HoldToSosButton
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Full-screen gate shown when an update is required. Shows the in-app update
 * banner when an update is available, otherwise a store button when
 * [onOpenStore] is given, otherwise a retry button.
 */
@Composable
fun UpdateRequiredScreen(
    state: UpdateUiState,
    onCheck: () -> Unit,
    onUpdate: () -> Unit,
    onRetry: () -> Unit,
    onOpenStore: (() -> Unit)? = null,
    /** Switches the body text to the forced-update copy. */
    forced: Boolean = false,
    onSos: (() -> Unit)? = null,
) {
    // Keyed on Unit, so onCheck runs once when the screen enters composition and not on
    // recomposition; it runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) { onCheck() }
    // Modifier order matters here: background comes before safeDrawingPadding so the night colour
    // fills behind the system bars, and verticalScroll comes before padding so the padding scrolls
    // with the content.
    Column(
        Modifier
            .fillMaxSize()
            .background(night)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Hb3D(R.drawable.hb3d_rocket, size = 170.dp)
        Spacer(Modifier.height(20.dp))
        Text(
            stringResource(R.string.update_required_title),
            style = HbType.title.copy(fontSize = 28.sp, lineHeight = 34.sp),
            color = textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(if (forced) R.string.update_forced_body else R.string.status_incompatible),
            style = HbType.body.copy(fontSize = 17.sp, lineHeight = 24.sp),
            color = textSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(20.dp))
        // An available update wins even when onOpenStore is given. For example, with available
        // null and onOpenStore non-null the store button shows, and with both null the retry
        // button shows; onUpdate is reached only through UpdateBanner.
        when {
            state.available != null -> UpdateBanner(state, onUpdate)
            onOpenStore != null -> PrimaryButton(stringResource(R.string.update_on_play), onClick = onOpenStore)
            else -> PrimaryButton(stringResource(R.string.action_retry), onClick = onRetry)
        }
        if (onSos != null) {
            // Emergency access stays available while the app is gated.
            Spacer(Modifier.height(32.dp))
            // The test tag lets UI tests find this button.
            HoldToSosButton(
                onTriggered = onSos,
                modifier = Modifier.testTag("forced_sos"),
            )
        }
    }
}
