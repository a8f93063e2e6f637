package io.github.cydaro.homebase.ui.plan.calendar

import java.time.ZonedDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits the current time right away and then once a minute.
 */
internal fun upcoming(): Flow<ZonedDateTime> = flow {
    // Runs until the collector is cancelled, which takes effect at delay.
    while (true) {
        emit(ZonedDateTime.now())
        delay(60_000L)
    }
}
