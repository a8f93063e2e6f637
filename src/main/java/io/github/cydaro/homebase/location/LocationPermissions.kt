package io.github.cydaro.homebase.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The location permission reads, in one place. */
object LocationPermissions {
    /**
     * Coarse-only location counts as not granted here.
     */
    fun foregroundGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Background counts only together with fine location, so a background grant alone returns
     * false.
     */
    fun backgroundGranted(context: Context): Boolean =
        foregroundGranted(context) &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
}
