package io.github.cydaro.homebase.ui.settings

import android.graphics.Bitmap

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Renders a QR code for [text] on-device via ZXing.
 */
object QrCode {
    private const val DARK = 0xFF111827.toInt()   // on-ink modules
    private const val LIGHT = 0xFFFFFFFF.toInt()  // white quiet zone (margin gives it too)

    /** ARGB pixel grid (row-major, [sizePx] × [sizePx]) for [text]. Pure; no Android types. */
    fun pixels(text: String, sizePx: Int): IntArray {
        // Level M lets a scan recover from roughly 15% damaged modules, and margin 1 keeps a
        // one-module quiet zone.
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1,
        )
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, sizePx, sizePx, hints)
        val pixels = IntArray(sizePx * sizePx)
        for (i in pixels.indices) {
            // Row-major index: with sizePx 4, i = 6 gives x = 2, y = 1, the same order
            // createBitmap reads the array in.
            val x = i % sizePx
            val y = i / sizePx
            pixels[i] = if (matrix[x, y]) DARK else LIGHT
        }
        return pixels
    }

    /** Ready-to-draw [ImageBitmap] for [text]. */
    fun bitmap(text: String, sizePx: Int): ImageBitmap {
        val px = pixels(text, sizePx)
        return Bitmap.createBitmap(px, sizePx, sizePx, Bitmap.Config.ARGB_8888).asImageBitmap()
    }
}
