/*
 * Builds one status for every onboarding step by asking the platform service or permission check
 * that governs it, and turns each boolean answer into Granted or Missing through one helper.
 * Because the map is built with associateWith over all enum entries, no step is left out of it.
 * Each call queries the system afresh and keeps no state, so it reflects grants made in system
 * Settings since the last read.
 */
package io.github.cydaro.homebase.ui.onboarding

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import io.github.cydaro.homebase.location.LocationPermissions

/**
 * Reads the grant state of every [OnboardingStep] from its real source.
 *
 * Steps with no readable source are reported as [StepStatus.Unknown].
 */
object PermissionStatusReader {

    /**
     * The when covers steps only through its else branch, so a newly added step reads as Unknown
     * until a branch is written for it.
     */
    fun read(context: Context): Map<OnboardingStep, StepStatus> =
        OnboardingStep.entries.associateWith { step ->
            when (step) {
                OnboardingStep.Notifications ->
                    granted(NotificationManagerCompat.from(context).areNotificationsEnabled())

                OnboardingStep.LocationWhileUsing ->
                    granted(LocationPermissions.foregroundGranted(context))

                OnboardingStep.LocationAlways ->
                    granted(LocationPermissions.backgroundGranted(context))

                // The flag records the restriction, so *no* flag is the granted state
                // rather than an absence of information.
                OnboardingStep.BackgroundRestricted ->
                    granted(!context.getSystemService(ActivityManager::class.java).isBackgroundRestricted)

                OnboardingStep.ActivityRecognition -> granted(
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) ==
                        PackageManager.PERMISSION_GRANTED,
                )

                // Granted means the app is exempt from battery optimisation for its own package
                // name.
                OnboardingStep.BatteryOptimization ->
                    granted(context.getSystemService(PowerManager::class.java)
                        .isIgnoringBatteryOptimizations(context.packageName))

                // Below Android 14 there is no full-screen intent permission to grant, so the step
                // reads as Granted and never as Missing.
                OnboardingStep.FullScreenAlerts ->
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        StepStatus.Granted
                    } else {
                        granted(context.getSystemService(NotificationManager::class.java)
                            .canUseFullScreenIntent())
                    }

                OnboardingStep.DoNotDisturb -> granted(
                    context.getSystemService(NotificationManager::class.java)
                        .isNotificationPolicyAccessGranted,
                )

                // XiaomiAutostart / XiaomiBatterySaver / XiaomiPopups and BrandBattery
                // have no readable source.
                else -> StepStatus.Unknown
            }
        }

    /**
     * Never yields Unknown, which only the else branch produces.
     */
    private fun granted(answer: Boolean): StepStatus =
        if (answer) StepStatus.Granted else StepStatus.Missing
}
