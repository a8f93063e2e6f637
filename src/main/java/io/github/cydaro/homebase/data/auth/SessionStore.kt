package io.github.cydaro.homebase.data.auth

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.Base64
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.text.Charsets
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Persists the bearer token. Values are encrypted at rest via [SecretBox]. */
@Singleton
class SessionStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val box: SecretBox,
) : Session {

    override val token: Flow<String?> =
        dataStore.data
            .map { prefs -> prefs[KEY]?.let { open(it) } }
            .distinctUntilChanged()

    @Volatile private var cached: String? = null
    /**
     * Keeps "no token" (null cached) apart from "not read yet".
     */
    @Volatile private var loaded: Boolean = false

    /** Returns the cached token once loaded; otherwise blocks on the first value of [token]. */
    override fun peek(): String? {
        if (loaded) return cached
        return runBlocking { token.first() }
    }

    override suspend fun save(token: String) {
        // The preference holds text, so the encrypted bytes are stored as Base64.
        val stored = Base64.getEncoder().encodeToString(box.encrypt(token.toByteArray(Charsets.UTF_8)))
        dataStore.edit { it[KEY] = stored }
        // Updates the cache so peek sees the new token without reading the store.
        remember(token)
    }

    override suspend fun clear() {
        dataStore.edit { it.remove(KEY) }
        remember(null)
    }

    override suspend fun clearIfCurrent(token: String) {
        // A newer saved token survives, because the store is cleared only while it still holds
        // this exact token.
        var removed = false
        dataStore.edit { prefs ->
            val stored = prefs[KEY] ?: return@edit
            if (runCatching { decrypt(stored) }.getOrNull() == token) {
                prefs.remove(KEY)
                removed = true
            }
        }
        if (removed) remember(null)
    }

    /** Decrypts a stored value. Removes it from the store if it cannot be decrypted. */
    private suspend fun open(stored: String): String? =
        runCatching { decrypt(stored) }.getOrElse {
            // An unreadable value is dropped, so later reads see no token instead of failing to
            // decrypt again.
            dataStore.edit { prefs -> prefs.remove(KEY) }
            null
        }.also(::remember)

    /** The token a stored value holds; throws when it cannot be decrypted. */
    private fun decrypt(stored: String): String =
        String(box.decrypt(Base64.getDecoder().decode(stored)), Charsets.UTF_8)

    private fun remember(value: String?) {
        cached = value
        loaded = true
    }

    companion object {
        val KEY = stringPreferencesKey("session_token")
    }
}
