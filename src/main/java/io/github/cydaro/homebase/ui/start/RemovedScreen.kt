/*
 * Draws a full-screen notice that this device has left the named family. The upper column scrolls
 * and holds a wave picture, a title with the family name, and a card of three Fact rows. The
 * closing text and the OK button sit pinned below it. RemovedScreen keeps no state, and pressing
 * OK only calls the caller's onOk.
 */
package io.github.cydaro.homebase.ui.start

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.SecondaryButton
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.settings.RowCard
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Shown when this device is no longer in the family: reassuring copy + one OK button.
 */
@Composable
fun RemovedScreen(familyName: String, onOk: () -> Unit) {
    // The background comes before safeDrawingPadding, so the night colour fills behind the system
    // bars while the content stays inside the safe area; maxHeight is then measured after that
    // padding.
    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(night).safeDrawingPadding()) {
        // The picture size depends on the height left: for example, a 560dp tall area gives 96dp,
        // and 600dp or more gives 150dp, so short screens keep room for the text.
        val wave = if (maxHeight < 600.dp) 96.dp else 150.dp
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 16.dp)) {
            // weight(1f) gives this column all the height not taken by the bottom text and button,
            // and scrolling lets its content overflow on small screens without pushing the OK
            // button out of view.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Hb3D(R.drawable.hb3d_wave, wave)
                }
                // familyName fills the placeholder in the removed_title string resource.
                Text(
                    text = stringResource(R.string.removed_title, familyName),
                    color = textPrimary,
                    textAlign = TextAlign.Center,
                    style = HbType.title,
                )

                Spacer(Modifier.height(16.dp))
                RowCard {
                    // This first fact uses the same wave drawable as the header picture for its
                    // icon.
                    Fact(R.drawable.hb3d_wave, HbTint.Mint, stringResource(R.string.removed_apps_installed))
                    Fact(R.drawable.i_check, HbTint.Yellow, stringResource(R.string.removed_rules_carried))
                    Fact(R.drawable.ic_eye, HbTint.Sky, stringResource(R.string.removed_never_stopped))
                }
                Spacer(Modifier.height(16.dp))
            }

            // This text and the button below lie outside the scrolling column, so they stay
            // visible at the bottom.
            Text(
                text = stringResource(R.string.removed_come_back),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 14.dp),
                color = textSecondary,
                textAlign = TextAlign.Center,
                style = HbType.body,
            )
            SecondaryButton(stringResource(R.string.common_ok), Modifier.fillMaxWidth(), onClick = onOk)
        }
    }
}

/**
 * One card row: a tinted icon followed by a line of text, 12dp apart and centred vertically.
 */
@Composable
internal fun Fact(res: Int, tint: HbTint, text: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TintIcon(res, tint)
        // weight(1f) lets the text take the remaining width and wrap instead of widening the row.
        Text(text, color = textPrimary, style = HbType.body, modifier = Modifier.weight(1f))
    }
}
