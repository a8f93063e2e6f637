/*
 * Opens system settings screens from onboarding, each launch wrapped in runCatching so a missing
 * or refused activity is swallowed rather than crashing.
 */
package io.github.cydaro.homebase.ui.onboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Screens the onboarding deep-links to besides the app's Settings page.
 */
object SosAccess {
    fun openFullScreen(context: Context) {
        // Tries the full-screen-intent permission page for this package first; returns as soon as
        // that launch succeeds.
        if (runCatching {
                context.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                        Uri.parse("package:${context.packageName}"),
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }.isSuccess
        ) return
        // Otherwise falls back to the app-details screen; a failure there is ignored too.
        runCatching {
            context.startActivity(
                XiaomiIntents.appDetails(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }

    /** Notification-policy access — the grant needs the user. */
    fun openDoNotDisturb(context: Context) {
        runCatching {
            context.startActivity(
                Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}
