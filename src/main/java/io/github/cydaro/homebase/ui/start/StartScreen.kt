/*
 * Renders the start screen as one centred column that reflects a nullable server check result. A
 * null status means the check is still pending. That pending flag goes to OrbitLogo, and
 * statusMessage picks which string resource describes the current state. The caller owns the
 * status and the retry action; this code only reads one and forwards the other.
 */
package io.github.cydaro.homebase.ui.start

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.ping.ServerStatus
import io.github.cydaro.homebase.ui.brand.OrbitLogo
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Start screen – shows the logo, the app name and the result of the server check, with a retry
 * button when the server is unreachable.
 */
@Composable
fun StartScreen(
    status: ServerStatus?,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here: the night background is drawn at full size before the
    // safe-drawing insets and the 24dp padding shrink the content area, so the colour also fills
    // behind the system bars.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(night)
            .safeDrawingPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // status is null while the server check is still running.
        OrbitLogo(status == null)
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.app_name),
            color = textPrimary,
            style = HbType.title.copy(fontSize = 30.sp, lineHeight = 36.sp),
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(statusMessage(status)),
            color = textSecondary,
            textAlign = TextAlign.Center,
            style = HbType.body,
        )
        // Only Unreachable offers a retry; Incompatible, Connected and the pending null state show
        // text alone. The spacer sits inside the branch so there is no trailing gap when the
        // button is hidden.
        if (status == ServerStatus.Unreachable) {
            Spacer(Modifier.height(20.dp))
            PrimaryButton(text = stringResource(R.string.action_retry), onClick = onRetry)
        }
    }
}

/**
 * Maps a status to a string resource id. The when has no else branch, so it must cover every
 * ServerStatus case plus null, and adding a new status will not compile until it is handled here.
 */
private fun statusMessage(status: ServerStatus?): Int = when (status) {
    null -> R.string.status_checking
    is ServerStatus.Connected -> R.string.status_connected
    ServerStatus.Unreachable -> R.string.status_unreachable
    ServerStatus.Incompatible -> R.string.status_incompatible
}
