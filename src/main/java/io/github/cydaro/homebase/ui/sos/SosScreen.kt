package io.github.cydaro.homebase.ui.sos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.sos.EndReason
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary

/**
 * The SOS screen: the hold-to-SOS control while no alert of this member's is running, and
 * [SosSentScreen] from the moment one is raised (or was refused) until it ends.
 */
@Composable
fun SosScreen(
    state: SosUiState,
    myInitial: String,
    onRaise: () -> Unit,
    onEnd: (EndReason) -> Unit,
) {
    // A raise in flight already holds a start time, so the hold control never shows twice.
    if (state.startedAt != null || state.sending || state.refused) {
        SosSentScreen(state, myInitial, onEnd)
        return
    }
    Column(
        Modifier.fillMaxSize().background(night).safeDrawingPadding().padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Hb3D(R.drawable.hb3d_siren, 150.dp)
        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.sos_label), style = HbType.title, color = textPrimary, textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))
        HoldToSosButton(onTriggered = onRaise)
    }
}
