/*
 * Draws a warning card for the sharing state the caller passes in. The card holds an icon, a
 * message and a pill button, and each of them is picked from the state. Only Paused sends the
 * button to onResume; every other state that is shown sends it to onFix.
 */
package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.TextPrimary

/**
 * Banner for sharing that is off, limited, paused or still needs SOS setup.
 * Shows nothing for [SharingBannerState.None].
 */
@Composable
fun SharingBanner(state: SharingBannerState, onFix: () -> Unit, onResume: () -> Unit = {}, pausedUntil: String? = null) {
    // Returning before RowsCard and the Spacer means None takes no space, not even the gap below.
    if (state == SharingBannerState.None) return
    RowsCard {
        Row(
            Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // SosSetup gets the siren icon; Off, Limited and Paused share the pushpin, all tinted
            // yellow.
            TintIcon(
                if (state == SharingBannerState.SosSetup) R.drawable.hb3d_siren else R.drawable.hb3d_round_pushpin,
                HbTint.Yellow,
            )
            Text(
                when {
                    // This branch must come before plain Paused, or the date would never show;
                    // with a null pausedUntil, Paused falls through to the next branch.
                    state == SharingBannerState.Paused && pausedUntil != null ->
                        stringResource(R.string.sharing_paused_banner_until, pausedUntil)
                    state == SharingBannerState.Paused -> stringResource(R.string.sharing_paused_banner)
                    state == SharingBannerState.Limited -> stringResource(R.string.sharing_limited)
                    // Only Off reaches the else below, since None returned early.
                    state == SharingBannerState.SosSetup -> stringResource(R.string.sos_setup_banner)
                    else -> stringResource(R.string.sharing_off)
                },
                Modifier.weight(1f),
                color = TextPrimary,
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            )
            // Off and SosSetup both get the turn-on label here.
            StrongPill(
                stringResource(
                    when (state) {
                        SharingBannerState.Limited -> R.string.sharing_fix
                        SharingBannerState.Paused -> R.string.sharing_resume
                        else -> R.string.sharing_turn_on
                    }
                ),
                if (state == SharingBannerState.Paused) onResume else onFix,
            )
        }
    }
    // The gap sits outside the card, so it appears only when the banner does.
    Spacer(Modifier.height(28.dp))
}
