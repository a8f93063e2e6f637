package io.github.cydaro.homebase.ui.update

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.TintCard
import io.github.cydaro.homebase.ui.onboarding.OnboardingPlan
import io.github.cydaro.homebase.ui.settings.StepMeter
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.danger

/**
 * The in-app update card, shown once a newer release is known: the download progress, the
 * install and permission notes of [UpdateUiState.phase], the last error, and an Update button
 * whenever nothing is running.
 */
@Composable
fun UpdateBanner(state: UpdateUiState, onUpdate: () -> Unit) {
    TintCard(HbTint.Mint, Modifier.fillMaxWidth().testTag("update_banner")) { ink ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.update_available), color = ink, style = HbType.rowTitle, modifier = Modifier.weight(1f))
            Hb3D(R.drawable.hb3d_rocket, 40.dp)
        }
        Spacer(Modifier.height(10.dp))
        when (val phase = state.phase) {
            is UpdatePhase.Downloading -> StepMeter(stringResource(R.string.update_downloading), phase.progress)
            UpdatePhase.Installing -> {
                Text(stringResource(R.string.update_installing), color = ink, style = HbType.meta)
                // Xiaomi phones scan a sideloaded package before installing it, which can look like
                // a hang.
                if (OnboardingPlan.isXiaomi()) Text(stringResource(R.string.update_xiaomi_scan), color = ink, style = HbType.meta)
            }
            // Idle and NeedsPermission can start again; a new attempt asks for the permission again.
            else -> {
                if (phase == UpdatePhase.NeedsPermission) {
                    Text(stringResource(R.string.update_needs_permission), color = ink, style = HbType.meta)
                    Spacer(Modifier.height(10.dp))
                }
                PrimaryButton(stringResource(R.string.update_button), onClick = onUpdate)
            }
        }
        state.errorRes?.let {
            Spacer(Modifier.height(8.dp))
            Text(stringResource(it), color = danger, style = HbType.meta)
        }
    }
}
