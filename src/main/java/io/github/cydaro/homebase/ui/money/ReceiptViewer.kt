/*
 * Downloads a receipt over HTTPS into the app cache and opens it in another app through
 * ACTION_VIEW. open checks the URL with allowed, fetches the bytes on the IO dispatcher, and names
 * the file with fileName. Back on the main thread, it builds a FileProvider URI for the viewer;
 * every failure shows the same toast.
 */
package io.github.cydaro.homebase.ui.money

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import io.github.cydaro.homebase.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receipt viewing. Downloads the receipt URL into the app cache and hands it to an external viewer
 * via a [FileProvider] content URI + ACTION_VIEW. Strict policy: the download only ever gets issued
 * for the configured HTTPS host; anything else opens nothing.
 */
object ReceiptViewer {
    /**
     * SupervisorJob keeps one failed launch from cancelling later ones, and Main lets the body
     * show toasts and start activities directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** https + exact configured host, checked with both [Uri] and [URL]; both must agree. */
    fun allowed(url: String, host: String): Boolean {
        // runCatching turns a parse exception into null, which counts as rejected.
        val u = runCatching { Uri.parse(url) }.getOrNull()
        if (u == null || u.scheme != "https" || u.host != host) return false
        // java.net.URL is what the download connects with, so it must see the same host
        val j = runCatching { URL(url) }.getOrNull()
        // If URL throws, the result is false.
        return j != null && j.protocol == "https" && j.host == host
    }

    /** Stable cache name — the query (signature) is stripped. */
    fun fileName(url: String, pdf: Boolean): String {
        // Example: ".../money-receipt/42/x?sig=a" gives id 42. Without that segment, the name
        // falls back to a hex hash of the text before '?', so a changing query still maps to one
        // name.
        val id = Regex("/money-receipt/(\\d+)/").find(url)?.groupValues?.get(1)
            ?: Integer.toHexString(url.substringBefore('?').hashCode())
        return "receipt-$id.${if (pdf) "pdf" else "jpg"}"
    }

    fun open(context: Context, url: String) {
        // If this fixed URL fails to parse, host is null and every URL is rejected.
        val host = runCatching { URL("https://receipts-host.example/").host }.getOrNull()
        if (host == null || !allowed(url, host)) {
            Toast.makeText(context, R.string.money_receipt_no_viewer, Toast.LENGTH_SHORT).show()
            return
        }
        val app = context.applicationContext
        scope.launch {
            val file = withContext(Dispatchers.IO) {
                runCatching {
                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.connectTimeout = 15_000
                    conn.readTimeout = 30_000
                    try {
                        // A non-2xx status yields null, so the caller shows the toast.
                        if (conn.responseCode !in 200..299) return@runCatching null
                        val pdf = conn.contentType?.startsWith("application/pdf") == true
                        val dir = File(app.cacheDir, "receipts-view").apply { mkdirs() }
                        // Emptying the directory first leaves only the file being written.
                        dir.listFiles()?.forEach { it.delete() } // keep at most the latest
                        val out = File(dir, fileName(url, pdf))
                        // use closes both streams even if copyTo throws; runCatching then yields
                        // null.
                        conn.inputStream.use { ins -> out.outputStream().use { outs -> ins.copyTo(outs) } }
                        out
                    } finally {
                        conn.disconnect()
                    }
                }.getOrNull()
            }
            if (file == null) {
                Toast.makeText(context, R.string.money_receipt_no_viewer, Toast.LENGTH_SHORT).show()
                return@launch
            }
            val uri = FileProvider.getUriForFile(app, app.packageName + ".files", file)
            val mime = if (file.extension == "pdf") "application/pdf" else "image/jpeg"
            try {
                // NEW_TASK allows starting from a non-activity context, and the read grant lets
                // the viewer open the content URI.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, mime)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION),
                )
            } catch (e: ActivityNotFoundException) {
                // Shown when no installed app handles this MIME type.
                Toast.makeText(context, R.string.money_receipt_no_viewer, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
