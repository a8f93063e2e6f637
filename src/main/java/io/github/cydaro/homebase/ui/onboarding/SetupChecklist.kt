package io.github.cydaro.homebase.ui.onboarding

import android.os.Build
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.ScreenHeader
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.settings.RowCard
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Menu → Setup diagnostics: re-reads every permission on resume.
 */

private data class SetupCopy(
    @StringRes val title: Int,
    @StringRes val ok: Int,
    @StringRes val bad: Int,
    @StringRes val button: Int,
)

/**
 * Maps each step to four string ids (row title, text when the step is satisfied, text when it is
 * not, action button label), so the dashboard card and the checklist screen share one set of
 * wording.
 */
private fun setupCopy(step: OnboardingStep) = when (step) {
    OnboardingStep.Notifications -> SetupCopy(
        R.string.check_notifications, R.string.check_notifications_ok,
        R.string.check_notifications_bad, R.string.check_turn_on,
    )
    OnboardingStep.ActivityRecognition -> SetupCopy(
        R.string.check_motion, R.string.check_motion_ok,
        R.string.check_motion_bad, R.string.check_turn_on,
    )
    OnboardingStep.BatteryOptimization -> SetupCopy(
        R.string.check_battery, R.string.check_battery_ok,
        R.string.check_battery_bad, R.string.check_allow,
    )
    /**
     * Reuses the battery step's ok string as its satisfied text, so both rows read the same once
     * fixed; only the title, problem text and button differ.
     */
    OnboardingStep.BackgroundRestricted -> SetupCopy(
        R.string.check_restricted, R.string.check_battery_ok,
        R.string.check_restricted_bad, R.string.check_open,
    )
    OnboardingStep.XiaomiAutostart -> SetupCopy(
        R.string.onb_xiaomi_autostart_title, R.string.check_xiaomi_autostart_ok,
        R.string.check_xiaomi_autostart_bad, R.string.check_open,
    )
    OnboardingStep.XiaomiBatterySaver -> SetupCopy(
        R.string.onb_xiaomi_battery_title, R.string.check_xiaomi_battery_ok,
        R.string.check_xiaomi_battery_bad, R.string.check_open,
    )
    OnboardingStep.XiaomiPopups -> SetupCopy(
        R.string.onb_xiaomi_popups_title, R.string.check_xiaomi_popups_ok,
        R.string.check_xiaomi_popups_bad, R.string.check_open,
    )
    OnboardingStep.BrandBattery -> SetupCopy(
        R.string.onb_brand_title, R.string.check_brand_ok,
        R.string.check_brand_bad, R.string.check_open,
    )
    OnboardingStep.FullScreenAlerts -> SetupCopy(
        R.string.check_fullscreen, R.string.check_fullscreen_ok,
        R.string.check_fullscreen_bad, R.string.check_open,
    )
    else -> SetupCopy(
        R.string.check_open, R.string.check_open, R.string.check_open, R.string.check_open,
    )
}

/**
 * Dashboard banner: shown when any item is off, listing each reason inline.
 */
@Composable
fun SetupCard(problems: List<OnboardingStep>, onFix: () -> Unit) {
    // Returns before emitting anything, including the trailing spacer, so an empty problem list
    // leaves no gap on the dashboard.
    if (problems.isEmpty()) return
    // The click handler sits on the whole column, so tapping the title, any bullet or the fix box
    // all call onFix; the inner fix box has no click of its own.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(hb.dueBg)
            .clickable(onClick = onFix)
            .padding(16.dp)
            .testTag("setup_card"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument, so with 3 problems the plural form for 3 is chosen and 3 is filled into
            // it.
            Text(
                text = pluralStringResource(
                    R.plurals.check_card_title, problems.size, problems.size,
                ),
                style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold),
                color = hb.due,
                modifier = Modifier.weight(1f),
            )
            // The title carries weight(1f), so it takes the free width and pushes this icon to the
            // row's end.
            Hb3D(R.drawable.hb3d_high_voltage, size = 36.dp)
        }
        Spacer(Modifier.height(8.dp))
        // One bullet row per entry, in list order; the same step listed twice is shown twice.
        problems.forEach { step ->
            Row(
                modifier = Modifier.padding(bottom = 6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "•",
                    style = HbType.meta,
                    color = hb.due,
                    modifier = Modifier.padding(end = 8.dp),
                )
                // Only the problem wording is used here; a step that falls into the else branch of
                // setupCopy shows the check_open string.
                Text(
                    text = stringResource(setupCopy(step).bad),
                    style = HbType.meta,
                    color = textPrimary,
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(hb.due)
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Colours are swapped against the card (dueBg text on a due fill), which makes the fix
            // box stand out as the action.
            Text(
                text = stringResource(R.string.check_fix),
                style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
                color = hb.dueBg,
            )
        }
    }
    // Follows the card only when it is shown, spacing it from what comes next.
    Spacer(Modifier.height(16.dp))
}

/**
 * Stateless: it reads no permissions itself, draws the rows it is given and reports which step's
 * button was tapped.
 */
@Composable
fun SetupChecklistScreen(
    rows: List<SetupCheck.Row>,
    onBack: () -> Unit,
    onFix: (OnboardingStep) -> Unit,
) {
    // Safe-drawing insets are applied before the scroll, so system bars stay outside the scrolling
    // content while the horizontal padding scrolls with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(night)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenHeader(title = stringResource(R.string.check_title), onBack = onBack)
        Text(
            text = stringResource(R.string.check_intro),
            style = HbType.meta,
            color = textSecondary,
            modifier = Modifier.padding(top = 4.dp, bottom = 14.dp),
        )

        // Rows are drawn eagerly in the given order, so every row composes even when off screen.
        rows.forEach { row ->
            val copy = setupCopy(row.step)
            RowCard(modifier = Modifier.padding(bottom = 10.dp)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The icon tint gives a second visual cue besides the text: mint when the row
                    // is ok, yellow otherwise.
                    TintIcon(
                        res = row.step.object3d(),
                        tint = if (row.ok) HbTint.Mint else HbTint.Yellow,
                    )
                    // weight(1f) lets the text take the remaining width, keeping the tick or the
                    // button at the row's end.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = stringResource(copy.title),
                            style = HbType.rowTitle,
                            color = textPrimary,
                        )
                        Text(
                            text = stringResource(if (row.ok) copy.ok else copy.bad),
                            style = HbType.meta,
                            color = textSecondary,
                        )
                    }
                    // An ok row shows only a tick with no click handler, so a satisfied step
                    // cannot be launched again from this screen.
                    if (row.ok) {
                        // Green tick confirmed.
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .clip(CircleShape)
                                .background(hb.paidBg),
                            contentAlignment = Alignment.Center,
                        ) {
                            TickMark(color = hb.paid, size = 15.dp)
                        }
                    } else {
                        // clickable comes after clip and background and before padding, so the
                        // touch area includes the padding and is bounded by the rounded shape.
                        Text(
                            text = stringResource(copy.button),
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .background(hb.due)
                                .clickable { onFix(row.step) }
                                .padding(horizontal = 14.dp, vertical = 9.dp),
                            style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
                            color = hb.dueBg,
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Re-reads everything every time the screen resumes.
 */
@Composable
fun rememberSetupRows(): List<SetupCheck.Row> {
    val context = LocalContext.current
    // The value of tick is never read for display; it only serves as the key that invalidates the
    // remembered rows.
    var tick by remember { mutableIntStateOf(0) }
    // Each ON_RESUME bumps the key. Coming back from a system screen opened by a fix button
    // resumes the host, so the rows are rebuilt with the new permission state.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { tick++ }
    // Recomputes only when tick changes; other recompositions reuse the same list without reading
    // permissions again.
    return remember(tick) {
        // All inputs are read fresh on each recompute: brand from the manufacturer (orEmpty covers
        // a null value), current permission status, the recorded done steps and the running API
        // level.
        SetupCheck.rows(
            brand = PhoneBrand.of(Build.MANUFACTURER.orEmpty()),
            status = PermissionStatusReader.read(context),
            done = SetupDone.read(context),
            sdk = Build.VERSION.SDK_INT,
        )
    }
}

@Composable
fun SetupChecklistDestination(onBack: () -> Unit) {
    val context = LocalContext.current
    val rows = rememberSetupRows()
    // A plain set, not Compose state, so adding to it triggers no recomposition. It lives as long
    // as this composition, because remember does not survive a configuration change, and it
    // records which steps were already launched here.
    val opened = remember { mutableSetOf<OnboardingStep>() }
    // The answer callback is a no-op; refresh comes from the resume-driven re-read in
    // rememberSetupRows instead.
    val launch = rememberStepLauncher(onAnswered = {})
    // Order matters: actionFor is asked with opened checked before the step is added, so the first
    // tap passes false and every later tap passes true. The step is marked done only when launch
    // returns true and the step is flagged xiaomiOnly or brandOnly. That mark reaches the rows
    // through SetupDone.read on the next resume.
    SetupChecklistScreen(
        rows = rows,
        onBack = onBack,
        onFix = { step ->
            val ok = launch(step, OnboardingPlan.actionFor(step, opened.contains(step)))
            opened += step
            // From the menu an OEM step is a one-tap claim.
            if (ok && (step.xiaomiOnly || step.brandOnly)) SetupDone.mark(context, step)
        },
    )
}
