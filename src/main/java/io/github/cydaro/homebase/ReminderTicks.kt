package io.github.cydaro.homebase

import java.time.ZonedDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Emits the current time right away and then every 30 minutes. */
fun reminderTicks(): Flow<ZonedDateTime> = flow {
    while (true) {
        emit(ZonedDateTime.now())
        // Delays 30 * 60_000 ms = 1,800,000 ms; the loop stops only when collection is cancelled.
        delay(30 * 60_000L)
    }
}
