package io.github.cydaro.homebase.data.media

import android.content.Context
import android.net.Uri
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A receipt picked, scanned or photographed, made ready for upload. */
object ReceiptFile {
    /** What the document picker offers for a receipt: pictures and PDFs. */
    val MIME_TYPES: Array<String> = arrayOf("image/*", "application/pdf")

    /** Longest side of a receipt photo, in pixels; enough to read the print. */
    private const val MAX_EDGE = 2048

    /**
     * A copy of the receipt at [uri] in [dir]: a PDF as it is, a picture as a JPEG of at most
     * 2048 px a side. The name ends in .pdf or .jpg, which the upload reads its type from. Null
     * when it can't be read.
     */
    suspend fun prepare(context: Context, uri: Uri, dir: File): File? = runCatching {
        if (context.contentResolver.getType(uri) == "application/pdf") {
            withContext(Dispatchers.IO) {
                dir.mkdirs()
                val out = File.createTempFile("receipt", ".pdf", dir)
                context.contentResolver.openInputStream(uri)!!.use { input ->
                    out.outputStream().use { input.copyTo(it) }
                }
                out
            }
        } else {
            PhotoShrinker.shrink(context, uri, dir, MAX_EDGE)
        }
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
}
