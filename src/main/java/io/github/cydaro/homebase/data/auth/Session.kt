package io.github.cydaro.homebase.data.auth

import kotlinx.coroutines.flow.Flow

/**
 * The app's session store. Persists a single opaque token.
 */
interface Session {
    val token: Flow<String?>
    fun peek(): String?
    suspend fun save(token: String)

    /**
     * Clears the stored token only if it still equals [token]. If a newer
     * token has already been saved in its place, this is a no-op for that
     * newer value.
     */
    suspend fun clearIfCurrent(token: String)
    /**
     * Unconditional, unlike clearIfCurrent, so it also removes a newer token that someone else
     * saved.
     */
    suspend fun clear()
}
