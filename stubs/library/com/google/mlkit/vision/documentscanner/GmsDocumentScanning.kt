/*
 * Stand-in for ML Kit's document scanner (play-services-mlkit-document-scanner, which the registry
 * does not serve), under its real package and names, with the members ui/common/PaperScanner.kt
 * calls; it is compiled into the app (stubs/library, see pom.xml). There is no scanner screen here:
 * the page is the image file that the run names in the system property homebase.camera.image. The
 * scan intent carries that file as its data, and the run answers the started scan with RESULT_OK
 * and the intent it was started with, as the scanner's screen would answer with the page. With no
 * image named, the scanner is unavailable, as on a phone without Play services.
 */
package com.google.mlkit.vision.documentscanner

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import java.io.File

/** How a scan runs; the stand-in scans the one page it is given whatever the options say. */
class GmsDocumentScannerOptions private constructor() {
    class Builder {
        fun setScannerMode(mode: Int): Builder = this
        fun setPageLimit(limit: Int): Builder = this
        fun setResultFormats(format: Int, vararg more: Int): Builder = this
        fun setGalleryImportAllowed(allowed: Boolean): Builder = this
        fun build(): GmsDocumentScannerOptions = GmsDocumentScannerOptions()
    }

    companion object {
        const val RESULT_FORMAT_JPEG: Int = 101
    }
}

/** Starts a scan: the IntentSender of the scanner's screen. */
interface GmsDocumentScanner {
    fun getStartScanIntent(activity: Activity): Task<IntentSender>
}

object GmsDocumentScanning {
    private const val ACTION_SCAN = "com.google.mlkit.vision.documentscanner.SCAN"

    fun getClient(options: GmsDocumentScannerOptions): GmsDocumentScanner = object : GmsDocumentScanner {
        override fun getStartScanIntent(activity: Activity): Task<IntentSender> {
            val page = System.getProperty("homebase.camera.image")
                ?: return Tasks.forException(MlKitException("No document scanner here.", MlKitException.UNAVAILABLE))
            val scan = Intent(ACTION_SCAN).setPackage(activity.packageName).setData(Uri.fromFile(File(page)))
            return Tasks.forResult(PendingIntent.getActivity(activity, 0, scan, PendingIntent.FLAG_IMMUTABLE).intentSender)
        }
    }
}

/** What a finished scan hands back: its pages, each an image. */
class GmsDocumentScanningResult private constructor(val pages: List<Page>?) {
    class Page internal constructor(val imageUri: Uri)

    companion object {
        /** The scan's pages, read from the scanner's answer; null when it carries none. */
        fun fromActivityResultIntent(intent: Intent?): GmsDocumentScanningResult? =
            intent?.data?.let { GmsDocumentScanningResult(listOf(Page(it))) }
    }
}
