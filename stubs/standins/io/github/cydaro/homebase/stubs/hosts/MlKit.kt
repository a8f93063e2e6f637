/*
 * Stand-ins for ML Kit's text recognition and barcode scanning and for the Google code scanner,
 * for runs and tests here, as Robolectric shadows listed in robolectric.properties `shadows=`:
 * - ShadowMlKitContext: on a phone ML Kit's MlKitInitProvider (declared in the app's manifest) starts
 *   ML Kit from the registrars the manifest names before the app runs; Robolectric creates no
 *   manifest providers, so ML Kit is started the same way when it is first asked for in each test
 *   (each application).
 * - ShadowImagesMedia: ML Kit reads a picture file through MediaStore.Images.Media.getBitmap, which
 *   Robolectric answers with a blank bitmap; this one decodes the file, as Android does.
 * - ShadowTextRecognition: the recogniser hands the picture on to Debian's Tesseract (the
 *   tesseract-ocr package, through the tess4j binding) and answers with its blocks, lines and words
 *   and their boxes, as ML Kit's Text does.
 * - ShadowBarcodeScanning: the scanner hands the picture on to ZXing and answers with the QR codes on
 *   it (QR is the one format the app asks for).
 * - ShadowGmsBarcodeScanning: the code scanner's camera sees the image file that the run names in the
 *   system property homebase.camera.image, read as BarcodeScanning reads a picture; with none named,
 *   or no QR code on it, the scan ends as a cancelled one does.
 */
package io.github.cydaro.homebase.stubs.hosts

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import java.io.File
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.nio.IntBuffer
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel.RIL_BLOCK
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel.RIL_WORD
import net.sourceforge.tess4j.TessAPI
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MlKitContext::class)
class ShadowMlKitContext {
    companion object {
        /** MlKitContext's one instance, its static field. */
        private val instance: Field = MlKitContext::class.java.declaredFields
            .first { it.type == MlKitContext::class.java }.apply { isAccessible = true }

        @JvmStatic
        @Implementation
        fun getInstance(): MlKitContext {
            val app = RuntimeEnvironment.getApplication()
            val started = instance.get(null) as MlKitContext?
            if (started != null && started.applicationContext === app) return started
            instance.set(null, null)
            return MlKitContext.initializeIfNeeded(app)
        }
    }
}

@Implements(MediaStore.Images.Media::class)
class ShadowImagesMedia {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap? =
            resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
    }
}

@Implements(TextRecognition::class)
class ShadowTextRecognition {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(options: TextRecognizerOptionsInterface): TextRecognizer = answering { name, args ->
            when (name) {
                "process" -> taskOf { Tesseract.read(pixelsOf(args[0] as InputImage)) }
                "close" -> Unit
                else -> notStoodIn(name)
            }
        }
    }
}

@Implements(BarcodeScanning::class)
class ShadowBarcodeScanning {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(options: BarcodeScannerOptions): BarcodeScanner = answering { name, args ->
            when (name) {
                "process" -> taskOf { qrCodes(pixelsOf(args[0] as InputImage)) }
                "close" -> Unit
                else -> notStoodIn(name)
            }
        }
    }
}

@Implements(GmsBarcodeScanning::class)
class ShadowGmsBarcodeScanning {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(context: Context, options: GmsBarcodeScannerOptions): GmsBarcodeScanner = answering { name, _ ->
            when (name) {
                "startScan" -> startScan(context)
                else -> notStoodIn(name)
            }
        }

        private fun startScan(context: Context): Task<Barcode> {
            val seen = System.getProperty("homebase.camera.image")
                ?.let { InputImage.fromFilePath(context, Uri.fromFile(File(it))) }
                ?.let { qrCodes(pixelsOf(it)).firstOrNull() }
            return if (seen != null) Tasks.forResult(seen)
            else Tasks.forException(MlKitException("The scan was cancelled.", MlKitException.CODE_SCANNER_CANCELLED))
        }
    }
}

/** The work done at once, as a finished task (a test may wait for it on the main thread). */
private fun <T> taskOf(work: () -> T): Task<T> =
    runCatching(work).fold({ Tasks.forResult(it) }, { Tasks.forException(it as? Exception ?: RuntimeException(it)) })

/** A picture's pixels, row by row, as ARGB. */
private class Pixels(val width: Int, val height: Int, val argb: IntArray)

private fun pixelsOf(image: InputImage): Pixels {
    val bitmap: Bitmap = checkNotNull(image.bitmapInternal) { "Only pictures given as bitmaps or files are read here." }
    val argb = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(argb, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    return Pixels(bitmap.width, bitmap.height, argb)
}

/** The QR codes ZXing finds on the picture, as ML Kit's barcodes. */
private fun qrCodes(pixels: Pixels): List<Barcode> {
    val picture = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(pixels.width, pixels.height, pixels.argb)))
    val found = try {
        QRCodeMultiReader().decodeMultiple(picture, mapOf(DecodeHintType.TRY_HARDER to true))
    } catch (none: NotFoundException) {
        emptyArray()
    }
    return found.map { result ->
        val corners = result.resultPoints.map { Point(it.x.toInt(), it.y.toInt()) }
        val box = Rect(corners.minOf { it.x }, corners.minOf { it.y }, corners.maxOf { it.x }, corners.maxOf { it.y })
        Barcode(
            answering<BarcodeSource> { name, _ ->
                when (name) {
                    "getFormat" -> Barcode.FORMAT_QR_CODE
                    "getValueType" -> Barcode.TYPE_TEXT
                    "getRawValue", "getDisplayValue" -> result.text
                    "getRawBytes" -> result.rawBytes
                    "getBoundingBox" -> box
                    "getCornerPoints" -> corners.toTypedArray()
                    else -> null
                }
            },
        )
    }
}

/** Debian's Tesseract, through tess4j's binding of its C API (looked up call by call, so a binding newer than the library works). */
private object Tesseract {
    private val tess: TessAPI by lazy { TessAPI.INSTANCE }

    /** The words Tesseract reads on the picture, grouped into ML Kit's blocks and lines. */
    fun read(pixels: Pixels): Text {
        // Tesseract takes 8-bit grey.
        val grey = ByteBuffer.allocateDirect(pixels.argb.size)
        for (c in pixels.argb) grey.put((((c shr 16 and 0xff) * 299 + (c shr 8 and 0xff) * 587 + (c and 0xff) * 114) / 1000).toByte())
        grey.flip()
        val api = tess.TessBaseAPICreate()
        try {
            // A null data path is the package's own tessdata.
            check(tess.TessBaseAPIInit3(api, null, "eng") == 0) { "Tesseract has no English data (tesseract-ocr-eng)." }
            tess.TessBaseAPISetImage(api, grey, pixels.width, pixels.height, 1, pixels.width)
            check(tess.TessBaseAPIRecognize(api, null) == 0) { "Tesseract could not read the picture." }
            val blocks = blocks(api)
            return Text(blocks.joinToString("\n") { it.text }, blocks)
        } finally {
            tess.TessBaseAPIEnd(api)
            tess.TessBaseAPIDelete(api)
        }
    }

    private fun blocks(api: net.sourceforge.tess4j.ITessAPI.TessBaseAPI): List<Text.TextBlock> {
        val blocks = mutableListOf<MutableList<MutableList<Text.Element>>>()
        val results = tess.TessBaseAPIGetIterator(api) ?: return emptyList()
        try {
            val page = tess.TessResultIteratorGetPageIterator(results)
            tess.TessPageIteratorBegin(page)
            do {
                if (blocks.isEmpty() || tess.TessPageIteratorIsAtBeginningOf(page, RIL_BLOCK) != 0) blocks.add(mutableListOf())
                if (blocks.last().isEmpty() || tess.TessPageIteratorIsAtBeginningOf(page, RIL_TEXTLINE) != 0) blocks.last().add(mutableListOf())
                val text = tess.TessResultIteratorGetUTF8Text(results, RIL_WORD) ?: continue
                val word = text.getString(0).also { tess.TessDeleteText(text) }
                val edges = List(4) { IntBuffer.allocate(1) }
                tess.TessPageIteratorBoundingBox(page, RIL_WORD, edges[0], edges[1], edges[2], edges[3])
                val box = Rect(edges[0][0], edges[1][0], edges[2][0], edges[3][0])
                blocks.last().last() += Text.Element(word, box, corners(box), "und", null, 0f, 1f, emptyList<Text.Symbol>())
            } while (tess.TessPageIteratorNext(page, RIL_WORD) != 0)
        } finally {
            tess.TessResultIteratorDelete(results)
        }
        return blocks.map { lines -> lines.filter { it.isNotEmpty() } }.filter { it.isNotEmpty() }.map { lines ->
            val built = lines.map { words ->
                val box = union(words.map { it.boundingBox!! })
                Text.Line(words.joinToString(" ") { it.text }, box, corners(box), "und", null, words, 0f, 1f)
            }
            val box = union(built.map { it.boundingBox!! })
            Text.TextBlock(built.joinToString("\n") { it.text }, box, corners(box), "und", null, built)
        }
    }

    private fun union(boxes: List<Rect>): Rect = Rect(boxes[0]).apply { boxes.forEach { union(it) } }

    private fun corners(box: Rect): List<Point> =
        listOf(Point(box.left, box.top), Point(box.right, box.top), Point(box.right, box.bottom), Point(box.left, box.bottom))
}
