package io.github.cydaro.homebase.data.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Turns a picked or captured picture into a small JPEG for upload. */
object PhotoShrinker {
    /** Longest side of a profile photo, in pixels. */
    private const val AVATAR_EDGE = 512

    private const val JPEG_QUALITY = 85

    /** The picture at [uri] as a JPEG in [dir], at most 512 px a side; throws when it can't be read. */
    suspend fun avatar(context: Context, uri: Uri, dir: File): File =
        shrink(context, uri, dir, AVATAR_EDGE) ?: throw IOException("The picture can't be read.")

    /**
     * The picture at [uri], turned upright by its EXIF orientation and scaled down so its longer
     * side is at most [maxEdge], written into [dir] as a JPEG. Null when it doesn't decode.
     */
    internal suspend fun shrink(context: Context, uri: Uri, dir: File, maxEdge: Int): File? =
        withContext(Dispatchers.IO) {
            val resolver = context.contentResolver
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            val longest = maxOf(bounds.outWidth, bounds.outHeight)
            if (longest <= 0) return@withContext null
            // Decoding at a power-of-two fraction first keeps a large photo from filling memory.
            var sample = 1
            while (longest / (sample * 2) >= maxEdge) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val decoded = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: return@withContext null
            val degrees = resolver.openInputStream(uri)?.use { ExifInterface(it).rotationDegrees } ?: 0
            val scale = minOf(1f, maxEdge.toFloat() / maxOf(decoded.width, decoded.height))
            val matrix = Matrix().apply {
                postScale(scale, scale)
                postRotate(degrees.toFloat())
            }
            val bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
            dir.mkdirs()
            val out = File.createTempFile("photo", ".jpg", dir)
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            out
        }
}
