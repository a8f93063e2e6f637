/*
 * Keeps each value as JSON in a file named after its key under dir, with every method synchronized
 * on the instance; failures are swallowed, so get returns null for a missing or undecodable entry.
 */
package io.github.cydaro.homebase.data.offline

import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** Persists entries as files under [dir], written to a temp file and then renamed into place. */
internal class FileOfflineCache(
    private val dir: File,
    private val json: Json,
) : OfflineCache {

    @Synchronized
    override fun <T> put(key: String, serializer: KSerializer<T>, value: T) {
        runCatching {
            dir.mkdirs()
            val tmp = File(dir, "$key.json.tmp")
            tmp.writeText(json.encodeToString(serializer, value))
            tmp.renameTo(File(dir, "$key.json"))
        }
    }

    @Synchronized
    override fun <T> get(key: String, serializer: KSerializer<T>): T? =
        runCatching { json.decodeFromString(serializer, File(dir, "$key.json").readText()) }.getOrNull()

    @Synchronized
    override fun clear() {
        // Removes every file in dir, stray .tmp files included; a missing dir makes listFiles
        // return null, so nothing happens.
        runCatching { dir.listFiles()?.forEach { it.delete() } }
    }
}
