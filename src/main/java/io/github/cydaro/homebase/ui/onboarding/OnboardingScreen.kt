/*
 * Renders one onboarding step as a full-screen scrollable page and maps each step to its picture,
 * text and buttons. OnboardingScreen gets the step's StepCopy from copy() and its drawable from
 * object3d(), then stacks a progress meter, the picture, title, body and buttons in one column.
 * The screen keeps no state of its own: the caller supplies step, position and total and hears
 * back through onAction, onDone and onSkip. For BrandBattery, copy() reads Build.MANUFACTURER at
 * composition time and picks the body text through brandBody.
 */
package io.github.cydaro.homebase.ui.onboarding

import android.os.Build
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.SecondaryButton
import io.github.cydaro.homebase.ui.settings.RowCard
import io.github.cydaro.homebase.ui.settings.StepMeter
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * The when has no else branch, so adding an OnboardingStep constant will not compile until it is
 * mapped here. Several steps may share one drawable.
 */
fun OnboardingStep.object3d(): Int =
    when (this) {
        OnboardingStep.Notifications -> R.drawable.hb3d_bell
        OnboardingStep.LocationWhileUsing -> R.drawable.hb3d_round_pushpin
        OnboardingStep.LocationAlways -> R.drawable.hb3d_worldmap
        OnboardingStep.ActivityRecognition -> R.drawable.hb3d_footprints
        // Three battery-related steps share the battery picture.
        OnboardingStep.BatteryOptimization,
        OnboardingStep.XiaomiBatterySaver,
        OnboardingStep.BrandBattery,
        -> R.drawable.hb3d_battery
        OnboardingStep.XiaomiAutostart -> R.drawable.hb3d_high_voltage
        OnboardingStep.BackgroundRestricted -> R.drawable.hb3d_hourglass
        OnboardingStep.XiaomiPopups -> R.drawable.hb3d_phone
        OnboardingStep.FullScreenAlerts -> R.drawable.hb3d_siren
        OnboardingStep.DoNotDisturb -> R.drawable.hb3d_crescent_moon
    }

@Composable
fun OnboardingScreen(
    step: OnboardingStep,
    position: Int,
    total: Int,
    onAction: () -> Unit,
    onDone: () -> Unit,
    onSkip: () -> Unit,
) {
    // The copy is resolved once per composition, and both the text and the button choices below
    // read from it.
    val copy = step.copy()
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(night)
                .safeDrawingPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Both numbers are passed as format arguments to the progress string. The fraction is a
        // plain float division, so position 3 of total 6 gives 0.5.
        StepMeter(
            label = stringResource(R.string.onb_progress, position, total),
            progress = position.toFloat() / total,
            modifier = Modifier.padding(top = 6.dp),
        )

        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 22.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The drawable comes from object3d() and is centred by the surrounding Box, even
            // though the column aligns to Start.
            Hb3D(step.object3d(), size = 150.dp)
        }
        Text(
            stringResource(copy.title),
            style = HbType.title,
            color = textPrimary,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(copy.body),
            style = HbType.body,
            color = textSecondary,
        )
        Spacer(Modifier.height(16.dp))

        // Only this step shows the extra note card about denied location.
        if (step == OnboardingStep.LocationWhileUsing) {
            RowCard {
                Text(
                    stringResource(R.string.onb_location_denied_note),
                    style = HbType.caption,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Spacer(Modifier.height(16.dp))
        }

        // An action resource of 0 hides the primary button. Every case in copy() supplies a real
        // string resource, so the button appears on each step and calls onAction.
        if (copy.action != 0) PrimaryButton(label = stringResource(copy.action), onClick = onAction)
        // Steps with markDone set (the autostart, battery saver, popups and BrandBattery steps)
        // show a Done button plus a smaller later link. All other steps show only Skip. Both the
        // later link and Skip report through onSkip, so the caller cannot tell them apart.
        if (copy.markDone) {
            Spacer(Modifier.height(10.dp))
            SecondaryButton(
                label = stringResource(R.string.onb_done),
                onClick = onDone,
            )
            Spacer(Modifier.height(4.dp))
            // align overrides the column's Start alignment for this one button only.
            TextButton(onClick = onSkip, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text(
                    stringResource(R.string.onb_later),
                    style = HbType.button,
                    color = MaterialTheme.colorScheme.onBackground,
                )
            }
        } else {
            Spacer(Modifier.height(10.dp))
            SecondaryButton(label = stringResource(R.string.onb_skip), onClick = onSkip)
        }
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * This is an extension on the step, not a data-class copy. The when is exhaustive without else, so
 * every new step needs its own text here. The third argument is the action button label: steps
 * that can be granted in place use onb_allow, and those needing a trip to system settings use
 * onb_open_settings.
 */
private fun OnboardingStep.copy(): StepCopy =
    when (this) {
        OnboardingStep.Notifications ->
            StepCopy(
                R.string.onb_notifications_title,
                R.string.onb_notifications_body,
                R.string.onb_allow,
                markDone = false,
            )
        OnboardingStep.LocationWhileUsing ->
            StepCopy(
                R.string.onb_location_title,
                R.string.onb_location_body,
                R.string.onb_allow,
                markDone = false,
            )
        OnboardingStep.LocationAlways ->
            StepCopy(
                R.string.onb_location_always_title,
                R.string.onb_location_always_body,
                R.string.onb_open_settings,
                markDone = false,
            )
        OnboardingStep.ActivityRecognition ->
            StepCopy(
                R.string.onb_activity_title,
                R.string.onb_activity_body,
                R.string.onb_allow,
                markDone = false,
            )
        OnboardingStep.BatteryOptimization ->
            StepCopy(
                R.string.onb_battery_title,
                R.string.onb_battery_body,
                R.string.onb_allow,
                markDone = false,
            )
        OnboardingStep.BackgroundRestricted ->
            StepCopy(
                R.string.onb_restricted_title,
                R.string.onb_restricted_body,
                R.string.onb_open_settings,
                markDone = false,
            )
        // These single-line cases differ from the others only in setting markDone to true.
        OnboardingStep.XiaomiAutostart ->
            StepCopy(R.string.onb_xiaomi_autostart_title, R.string.onb_xiaomi_autostart_body, R.string.onb_open_settings, markDone = true)
        OnboardingStep.XiaomiBatterySaver ->
            StepCopy(R.string.onb_xiaomi_battery_title, R.string.onb_xiaomi_battery_body, R.string.onb_open_settings, markDone = true)
        OnboardingStep.XiaomiPopups ->
            StepCopy(R.string.onb_xiaomi_popups_title, R.string.onb_xiaomi_popups_body, R.string.onb_open_settings, markDone = true)
        OnboardingStep.FullScreenAlerts ->
            StepCopy(
                R.string.onb_fullscreen_title,
                R.string.onb_fullscreen_body,
                R.string.onb_open_settings,
                markDone = false,
            )
        OnboardingStep.DoNotDisturb ->
            StepCopy(
                R.string.onb_dnd_title,
                R.string.onb_dnd_body,
                R.string.onb_open_settings,
                markDone = false,
            )
        // The body is chosen from the device manufacturer at call time, so the same step can show
        // different text on different phones.
        OnboardingStep.BrandBattery ->
            StepCopy(
                R.string.onb_brand_title,
                brandBody(PhoneBrand.of(Build.MANUFACTURER)),
                R.string.onb_open_settings,
                markDone = true,
            )
    }

/**
 * The else branch catches every PhoneBrand value other than the three listed, including whatever
 * PhoneBrand.of returns for an unrecognised manufacturer, so new brands quietly get the last
 * string rather than a compile error.
 */
@StringRes
private fun brandBody(brand: PhoneBrand): Int =
    when (brand) {
        PhoneBrand.Samsung -> R.string.onb_brand_samsung
        PhoneBrand.Oppo -> R.string.onb_brand_oppo
        PhoneBrand.Vivo -> R.string.onb_brand_vivo
        else -> R.string.onb_brand_honor
    }
