package io.github.cydaro.homebase.data.notice

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.util.Log
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * Reads an image or PDF the user picked and lifts the text out of it with ML Kit.
 *
 * ML Kit's text recogniser only reads pictures, so a PDF is rendered to bitmaps first and
 * each page is recognised in turn.
 */
@Singleton
class NoticeReader @Inject constructor(
    @param:ApplicationContext private val context: Context,
) {

    /** Only the first [MAX_PAGES] pages of a PDF are recognised. */
    internal companion object {
        /**
         * All rendered pages are held at once before OCR starts; at 1600×2070 ARGB that is about
         * 13 MB each.
         */
        const val MAX_PAGES = 3
        private const val PAGE_WIDTH = 1600
        const val PDF = "application/pdf"
        private const val TAG = "NoticeReader"
    }

    /** The recognised text of the picture or PDF at [uri], or null if it could not be read. */
    suspend fun read(uri: Uri): String? = withContext(Dispatchers.IO) {
        // Any failure, including IOException from rendering, is logged and turns into null.
        runCatching {
            // A missing or non-PDF MIME type is treated as an image.
            val pages = if (context.contentResolver.getType(uri) == PDF) pdfPages(uri)
            else listOf(InputImage.fromFilePath(context, uri))
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            val scanner = BarcodeScanning.getClient(
                BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build(),
            )
            try {
                // Pages that read blank are skipped; the rest are separated by a blank line.
                val text = pages.map { page ->
                    recognizer.process(page).await().textBlocks.map { block ->
                        block.lines.mapNotNull { line ->
                            val box = line.boundingBox ?: return@mapNotNull null
                            ReadLine(line.text, box.left, box.top, box.bottom, box.right)
                        }
                    }.let { ReadingOrder.text(it) }
                }.filter { it.isNotBlank() }.joinToString("\n\n")

                // QR codes on each page; a page that fails to scan adds none.
                val codes = pages.flatMap { page -> runCatching {
                    scanner.process(page).await().mapNotNull { it.rawValue }
                }.getOrDefault(emptyList()) }

                // Blank text is returned as is, an empty string rather than null, and any QR codes
                // are dropped with it.
                if (text.isNotBlank()) NoticeLinks.add(text, codes) else text
            } finally {
                recognizer.close()
                scanner.close()
            }
        }.onFailure { Log.w(TAG, "Couldn't read $uri", it) }.getOrNull()
    }

    /** The receipt's printed rows, in reading order. */
    suspend fun readRows(uri: Uri): List<String> = withContext(Dispatchers.IO) {
        runCatching {
            val pages = if (context.contentResolver.getType(uri) == PDF) pdfPages(uri)
            else listOf(InputImage.fromFilePath(context, uri))
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            try {
                // Rows are ordered within each page, and pages follow one another in order.
                pages.flatMap { page ->
                    val lines = recognizer.process(page).await().textBlocks
                        .flatMap { it.lines }
                        .mapNotNull { line ->
                            val box = line.boundingBox ?: return@mapNotNull null
                            ReadLine(line.text, box.left, box.top, box.bottom, box.right)
                        }
                    ReadingOrder.rows(lines)
                }
            } finally {
                recognizer.close()
            }
        }.onFailure { Log.w(TAG, "Couldn't read receipt $uri", it) }.getOrDefault(emptyList())
    }

    /** The timetable, element by element with where each sits. */
    suspend fun readLines(uri: Uri): List<ReadLine> = withContext(Dispatchers.IO) {
        runCatching {
            val image = InputImage.fromFilePath(context, uri)
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            try {
                // Elements rather than lines, so each word carries its own box.
                recognizer.process(image).await()
                    .textBlocks.flatMap { it.lines }.flatMap { it.elements }.mapNotNull { element ->
                        val box = element.boundingBox ?: return@mapNotNull null
                        ReadLine(element.text, box.left, box.top, box.bottom, box.right)
                    }
            } finally {
                recognizer.close()
            }
        }.onFailure { Log.w(TAG, "Couldn't read timetable $uri", it) }.getOrDefault(emptyList())
    }

    /** Renders the first [MAX_PAGES] pages of a PDF to bitmaps the OCR model can read. */
    @Throws(IOException::class)
    private fun pdfPages(uri: Uri): List<InputImage> {
        // A null descriptor yields no pages, so read returns an empty string and readRows an empty
        // list.
        val descriptor = context.contentResolver.openFileDescriptor(uri, "r") ?: return emptyList()
        // Closing the renderer also closes the descriptor it was given.
        return runCatching { PdfRenderer(descriptor) }.onFailure { descriptor.close() }.getOrThrow().use { renderer ->
            (0 until minOf(renderer.pageCount, MAX_PAGES)).map { index ->
                renderer.openPage(index).use { page ->
                    // Render at a fixed width, keeping the page's own proportions.
                    val scale = PAGE_WIDTH.toFloat() / page.width
                    // For a 612×792 page, scale is 1600/612 ≈ 2.61, giving a 1600×2070 bitmap; the
                    // height floor of 1 keeps a tiny page from asking for a zero-height bitmap.
                    val bitmap = Bitmap.createBitmap(
                        PAGE_WIDTH,
                        (page.height * scale).toInt().coerceAtLeast(1),
                        Bitmap.Config.ARGB_8888,
                    )
                    // A new bitmap starts fully transparent and the renderer draws only the page's
                    // marks, so the fill gives the text a solid background to be read against.
                    bitmap.eraseColor(AndroidColor.WHITE) // white background for the page
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    InputImage.fromBitmap(bitmap, 0)
                }
            }
        }
    }
}
