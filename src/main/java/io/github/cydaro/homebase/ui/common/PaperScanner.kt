package io.github.cydaro.homebase.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult

/** Default page cap for a scan. */
private const val MAX_PAGES = 3

/**
 * Opens ML Kit's Google Play services document scanner and hands back the scanned pages
 * as image URI strings.
 *
 * Every failure path ends at [onUnavailable]: the scanner needs Google Play services, and
 * not every device has them.
 */
@Composable
fun rememberPaperScanner(
    /** How many pages this scan may take. */
    pageLimit: Int = MAX_PAGES,
    onUnavailable: () -> Unit = {},
    onPages: (List<String>) -> Unit,
): () -> Unit {
    val context = LocalContext.current

    // The launcher is registered during composition; the returned function only uses what is
    // captured here.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        val scanned = if (result.resultCode == Activity.RESULT_OK) {
            // Missing data or pages becomes an empty list rather than a failure.
            GmsDocumentScanningResult.fromActivityResultIntent(result.data)
                ?.pages?.map { it.imageUri.toString() }
        } else {
            // Cancelled is not a failure: hand back no pages.
            null
        }.orEmpty()

        // Called on cancel too, with an empty list, so callers always get a callback after a
        // launch.
        onPages(scanned)
    }

    return {
        val activity = context.activity()
        // Starting the scan needs an Activity; a context without one counts as unavailable.
        if (activity == null) {
            onUnavailable()
        } else {
            // Gallery import is off, so every page is captured in the scanner, as JPEG.
            val options = GmsDocumentScannerOptions.Builder()
                .setScannerMode(2)
                .setPageLimit(pageLimit)
                .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_JPEG)
                .setGalleryImportAllowed(false)
                .build()

            GmsDocumentScanning.getClient(options)
                .getStartScanIntent(activity)
                .addOnSuccessListener { intentSender ->
                    launcher.launch(IntentSenderRequest.Builder(intentSender).build())
                }
                .addOnFailureListener { failure ->
                    // Logged, and reported to the caller as unavailable.
                    Log.w("PaperScanner", "Scanner unavailable", failure)
                    onUnavailable()
                }
        }
    }
}

private fun Context.activity(): Activity? {
    var context = this
    // Unwraps nested ContextWrappers until an Activity is found, else null.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
