package io.github.cydaro.homebase.data.update

import java.io.File

/** Hands a downloaded APK to the system installer. */
interface UpdateInstaller {
    /** Whether the app may currently install packages. */
    fun canInstall(): Boolean

    /** Opens the system "allow from this source" settings screen. */
    fun openInstallPermission()

    /**
     * Takes the APK file that a successful UpdateDownloader.download returned.
     */
    fun install(file: File)
}
