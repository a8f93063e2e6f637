package io.github.cydaro.homebase.data.places

import java.util.concurrent.CancellationException

/**
 * Runs a list of [sources] in order and returns the first non-null fix, or null if every
 * source comes back empty. A source that throws is treated as empty; cancellation is rethrown.
 */
class FixChain(private val sources: List<suspend () -> Fix?>) : FreshFix {
    override suspend fun invoke(): Fix? {
        for (source in sources) {
            val fix = try {
                source()
            } catch (e: CancellationException) {
                // Caught before Exception so cancellation stops the chain instead of falling
                // through to the next source.
                throw e
            } catch (e: Exception) {
                null
            }
            // Later sources never run.
            if (fix != null) return fix
        }
        return null
    }
}
