/*
 * Keeps two fixed composable lambdas for onboarding: one emits three icon rows with titles and
 * subtitles from string resources, separated by dividers, and the other draws the skip label in
 * secondary colour with semi-bold body text.
 */
package io.github.cydaro.homebase.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.settings.CeriaRow
import io.github.cydaro.homebase.ui.settings.RowDivider
import io.github.cydaro.homebase.ui.settings.RowLead
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Because these are object properties, each lambda is created once. skipLabel has a RowScope
 * receiver, so it can be passed as the content slot of a Material 3 button. whyRows has no
 * receiver, so the caller's layout decides how the rows and dividers are arranged.
 */
internal object ComposableSingletonsOnboardingScreen {
  /** The three "why" rows: school, history and SOS. */
  internal val whyRows: @Composable () -> Unit = {
    CeriaRow(
      RowLead.Object(R.drawable.hb3d_school, HbTint.Mint),
      stringResource(R.string.onb_why_school),
      Modifier,
      stringResource(R.string.onb_why_school_sub))
    RowDivider()
    CeriaRow(
      RowLead.Object(R.drawable.hb3d_automobile, HbTint.Sky),
      stringResource(R.string.onb_why_history),
      Modifier,
      stringResource(R.string.onb_why_history_sub))
    RowDivider()
    CeriaRow(
      RowLead.Object(R.drawable.hb3d_siren, HbTint.Pink),
      stringResource(R.string.onb_why_sos),
      Modifier,
      stringResource(R.string.onb_why_sos_sub))
  }

  /** The label of the skip text button. */
  internal val skipLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.onb_skip),
      color = textSecondary,
      style = HbType.body.copy(fontWeight = FontWeight.SemiBold))
  }
}
