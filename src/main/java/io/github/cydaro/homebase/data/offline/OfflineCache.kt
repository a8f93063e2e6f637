/*
 * Declares a key/value cache whose entries are encoded and decoded with a serializer the caller
 * supplies, plus shared key names and a no-op implementation.
 */
package io.github.cydaro.homebase.data.offline

import kotlinx.serialization.KSerializer

/** Minimal key/value blob cache. */
interface OfflineCache {

    fun <T> put(key: String, serializer: KSerializer<T>, value: T)

    fun <T> get(key: String, serializer: KSerializer<T>): T?

    fun clear()

    /**
     * Keys shared by callers; with FileOfflineCache each becomes a file name such as
     * locations.json.
     */
    companion object {
        const val LOCATIONS = "locations"
        const val ME = "me"
        const val ACTIVITY = "activity"
    }

    /** No-op cache. */
    object None : OfflineCache {
        override fun <T> put(key: String, serializer: KSerializer<T>, value: T) = Unit
        override fun <T> get(key: String, serializer: KSerializer<T>): T? = null
        override fun clear() = Unit
    }
}
