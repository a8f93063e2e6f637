package io.github.cydaro.homebase.ui.onboarding

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Per-step deep targets. Component names are best-effort: every one is
 * paired with the fallback ladder in [forStep], so an activity that doesn't
 * resolve degrades to the app-details screen instead of a dead tap.
 */
object XiaomiIntents {
    /** First intent that resolves, else the app-details screen; always with NEW_TASK. */
    fun forStep(step: OnboardingStep, context: Context): Intent {
        val pkg = context.packageName
        // Steps without a deep target get no candidates and go straight to app details.
        val candidates = when (step) {
            OnboardingStep.XiaomiAutostart -> listOf(
                Intent().setComponent(
                    ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity",
                    ),
                ),
            )
            OnboardingStep.XiaomiBatterySaver -> listOf(
                Intent().setComponent(
                    ComponentName(
                        "com.miui.powerkeeper",
                        "com.miui.powerkeeper.ui.HiddenAppsConfigActivity",
                    ),
                ).putExtra("package_name", pkg).putExtra("package_label", "Homebase"),
            )
            // The explicit component is tried first. Then the bare action, so any activity that
            // handles it can resolve.
            OnboardingStep.XiaomiPopups -> listOf(
                Intent("miui.intent.action.APP_PERM_EDITOR")
                    .setComponent(
                        ComponentName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity",
                        ),
                    )
                    .putExtra("extra_pkgname", pkg),
                Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", pkg),
            )
            else -> emptyList()
        }
        val pm = context.packageManager
        // A null from resolveActivity means nothing here handles that intent. NEW_TASK is added to
        // whichever intent wins, the fallback included.
        return (candidates.firstOrNull { it.resolveActivity(pm) != null } ?: appDetails(context))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Carries no NEW_TASK flag, so callers outside an activity add it themselves.
     */
    fun appDetails(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
}
