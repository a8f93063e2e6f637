/*
 * Installs an APK by writing it into a new installer session and committing it with a
 * PendingIntent that broadcasts ACTION_STATUS back to this app. The receiver registered at
 * construction sends each such broadcast to onStatus, which either opens the confirmation screen
 * or emits the outcome on InstallEvents. A caller uses canInstall and openInstallPermission before
 * install to check for, and ask for, the right to install unknown apps.
 */
package io.github.cydaro.homebase.data.update

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import java.io.File

/**
 * Installs a downloaded APK through a [PackageInstaller] session. The installer's answer comes
 * back as a broadcast: a confirmation it needs is shown to the user, and the outcome goes out
 * on [InstallEvents].
 */
class ApkInstaller(private val context: Context) : UpdateInstaller {

    /**
     * Registered at construction, so a receiver is already listening before any commit.
     * RECEIVER_NOT_EXPORTED still lets the status broadcast in, because it is sent through this
     * app's own PendingIntent.
     */
    init {
        ContextCompat.registerReceiver(
            context,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = onStatus(context, intent)
            },
            IntentFilter(ACTION_STATUS),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun canInstall(): Boolean = context.packageManager.canRequestPackageInstalls()

    /**
     * Opens the system screen where the user lets this package install apps. NEW_TASK is added
     * because the context may not be an Activity.
     */
    override fun openInstallPermission() {
        context.startActivity(
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    override fun install(file: File) {
        val installer = context.packageManager.packageInstaller
        // The session id is also the PendingIntent request code below. Sessions 7 and 8 therefore
        // get separate PendingIntents, and FLAG_UPDATE_CURRENT cannot overwrite one with the
        // other.
        val id = installer.createSession(
            PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL),
        )
        installer.openSession(id).use { session ->
            file.inputStream().use { input ->
                session.openWrite("base.apk", 0, file.length()).use { output ->
                    input.copyTo(output)
                    // Forces the copied bytes to disk before commit. If a read or write throws,
                    // the exception leaves install and commit is never reached.
                    session.fsync(output)
                }
            }
            // Mutable, so the installer can add its status; the package keeps it explicit.
            val status = PendingIntent.getBroadcast(
                context,
                id,
                Intent(ACTION_STATUS).setPackage(context.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )
            session.commit(status.intentSender)
        }
    }

    private fun onStatus(context: Context, intent: Intent) {
        // A broadcast without EXTRA_STATUS counts as STATUS_FAILURE and emits Failed. A
        // confirmation request that has no EXTRA_INTENT does nothing.
        when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            // The installer asks the user first; the outcome arrives in a later broadcast.
            PackageInstaller.STATUS_PENDING_USER_ACTION ->
                IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent::class.java)
                    ?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            PackageInstaller.STATUS_SUCCESS -> InstallEvents.emit(InstallEvent.Installed)
            else -> InstallEvents.emit(
                InstallEvent.Failed(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)),
            )
        }
    }

    private companion object {
        const val ACTION_STATUS = "io.github.cydaro.homebase.INSTALL_STATUS"
    }
}
