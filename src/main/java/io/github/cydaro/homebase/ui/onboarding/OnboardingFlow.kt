package io.github.cydaro.homebase.ui.onboarding

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import io.github.cydaro.homebase.ui.brand.OrbitLogo

/**
 * Wires the onboarding UI to its ViewModel: rechecks on every resume, runs the
 * platform request/intent for the current step via the launchers in
 * [rememberStepLauncher], and hands off once the flow is finished.
 *
 * The ViewModel's logic (recheck / markDone / skip / actionForCurrent) lives in
 * [OnboardingViewModel]; this composable is only the platform glue:
 *  - Runtime permissions use the registered ActivityResult contracts.
 *  - On older Android the notification step opens the system notification page.
 *  - Other vendor screens resolve via [XiaomiIntents], falling back to app details.
 */
@Composable
fun OnboardingFlow(onFinished: () -> Unit) {
    val vm = hiltViewModel<OnboardingViewModel>()
    val state by vm.state.collectAsStateWithLifecycle()
    val current = state.step

    // The step can be gone by the time a dialog returns, so a null step reports nothing.
    val onAnswered: () -> Unit = { if (current != null) vm.answered(current) }

    val launch = rememberStepLauncher(onAnswered)

    // Settings screens return no result, so rechecking on every resume is what picks up changes
    // made there, including when the user comes back by pressing back.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { vm.recheck() }

    // Keyed on finished, so onFinished runs once when it turns true rather than on every
    // recomposition.
    LaunchedEffect(state.finished) { if (state.finished) onFinished() }

    if (current == null) {
        // No step to show; the brand placeholder stays until onFinished() lands.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center,
        ) { OrbitLogo(true) }
        return
    }

    // A null action launches nothing, and the launcher's Boolean result is not used here.
    OnboardingScreen(
        step = current,
        position = state.position,
        total = state.total,
        onAction = { vm.actionForCurrent()?.let { action -> launch(current, action) } },
        onDone = vm::markDone,
        onSkip = vm::skip,
    )
}

/**
 * Builds the "perform this step's action" function from the current step and its
 * resolved [StepAction]. Returns whether the request or screen could be launched.
 */
@Composable
fun rememberStepLauncher(onAnswered: () -> Unit): (OnboardingStep, StepAction) -> Boolean {
    val context = LocalContext.current

    // Both launchers report back through onAnswered once the system dialog returns.
    val requestPermission =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { onAnswered() }
    val requestMultiple =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onAnswered() }

    // Any failure to start the activity becomes false, so callers can chain a fallback with ||.
    val start: (Intent) -> Boolean = { intent ->
        runCatching { context.startActivity(intent) }.isSuccess
    }

    val openAppDetails: () -> Boolean = {
        start(XiaomiIntents.appDetails(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    return { step, action ->
        if (action == StepAction.OpenAppSettings) {
            // OpenAppSettings wins over every step-specific request.
            openAppDetails()
        } else when (step) {
            OnboardingStep.Notifications -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // A failed launch yields false instead of throwing.
                    runCatching { requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS) }
                        .isSuccess
                } else {
                    // Pre-Tiramisu there is no runtime permission: show the system notification page.
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    // The app details page opens only if the notification page could not start.
                    start(intent) || openAppDetails()
                }
            }
            OnboardingStep.LocationWhileUsing ->
                runCatching {
                    // One system dialog asks for both fine and coarse location.
                    requestMultiple.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                        ),
                    )
                }.isSuccess
            OnboardingStep.LocationAlways ->
                runCatching { requestPermission.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION) }
                    .isSuccess
            OnboardingStep.ActivityRecognition ->
                runCatching { requestPermission.launch(Manifest.permission.ACTIVITY_RECOGNITION) }
                    .isSuccess
            OnboardingStep.BatteryOptimization ->
                start(
                    Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + context.packageName),
                    ),
                ) || openAppDetails()
            OnboardingStep.FullScreenAlerts ->
                start(
                    Intent(
                        Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                        Uri.parse("package:" + context.packageName),
                    ),
                ) || openAppDetails()
            // This step has no app-details fallback, so it returns false if the policy page cannot
            // open.
            OnboardingStep.DoNotDisturb ->
                start(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
            else -> {
                // A null intent for this step goes straight to app details.
                val intent = XiaomiIntents.forStep(step, context)
                (intent != null && start(intent)) || openAppDetails()
            }
        }
    }
}
