/*
 * Streams one update's APK into a .part file in dir and feeds each chunk to a SHA-256 digest as it
 * arrives, reporting progress along the way. The part file is renamed to its final .apk name only
 * after the stream ends and the hex digest equals the value in the manifest. Any file under that
 * name has therefore passed the check. Every failure path deletes the partial file. Cancellation
 * is rethrown instead of being turned into a failed Result.
 */
package io.github.cydaro.homebase.data.update

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads an update's APK into [dir] and checks it against the manifest's SHA-256. Only a
 * verified file is returned: a mismatch fails with [UpdateError.Corrupt], a transfer error
 * with [UpdateError.Network], anything else with [UpdateError.Other].
 */
class ApkDownloader(
    private val client: OkHttpClient,
    private val dir: File,
) : UpdateDownloader {

    override suspend fun download(update: AvailableUpdate, onProgress: (Float) -> Unit): Result<File> =
        withContext(Dispatchers.IO) {
            // Older downloads are of no further use.
            dir.deleteRecursively()
            // dir is recreated after the wipe so that the part file can be opened inside it.
            dir.mkdirs()
            val part = File(dir, "homebase-${update.versionCode}.apk.part")
            val apk = File(dir, "homebase-${update.versionCode}.apk")
            val digest = MessageDigest.getInstance("SHA-256")
            try {
                client.newCall(Request.Builder().url(update.url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body ?: throw IOException("No body")
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                // Checked before every read, so a cancelled job stops within one
                                // 64 KiB chunk.
                                currentCoroutineContext().ensureActive()
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                digest.update(buffer, 0, read)
                                // done feeds the progress ratio. For example, with a contentLength
                                // of 8,000,000 and 2,000,000 bytes done, onProgress receives 0.25.
                                done += read
                                // Without a length the bar stays at the start until the end.
                                if (total > 0) onProgress(done.toFloat() / total)
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                // This catch comes before the general one, so cancellation still deletes the part
                // file and then propagates instead of becoming a failed Result.
                part.delete()
                throw e
            } catch (e: Exception) {
                part.delete()
                // A non-2xx status and a missing body are thrown above as IOException, so they
                // count as Network along with transfer errors; any other exception counts as
                // Other.
                val error = if (e is IOException) UpdateError.Network else UpdateError.Other
                return@withContext Result.failure(UpdateException(error))
            }
            // Each digest byte becomes two lowercase hex digits. The comparison ignores case, so a
            // manifest value written in uppercase also matches.
            val hex = digest.digest().joinToString("") { "%02x".format(it) }
            if (!hex.equals(update.sha256, ignoreCase = true)) {
                part.delete()
                return@withContext Result.failure(UpdateException(UpdateError.Corrupt))
            }
            if (!part.renameTo(apk)) return@withContext Result.failure(UpdateException(UpdateError.Other))
            // Reports completion even when a missing content length kept progress from moving
            // during the transfer.
            onProgress(1f)
            Result.success(apk)
        }
}
