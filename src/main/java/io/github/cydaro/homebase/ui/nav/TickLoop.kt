/*
 * Loops without end, raising a shared Int state by one each round; only cancelling its coroutine
 * stops it.
 */
package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Bump the tick every 30 s.
internal class TickLoop(
    private val tick: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        while (true) {
            // The wait comes first, so no bump happens at start.
            delay(30_000L)
            tick.value = tick.value + 1
        }
    }
}
