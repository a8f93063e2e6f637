package io.github.cydaro.homebase

import java.time.ZonedDateTime

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Emits the current time once a minute.
internal fun keepWidgetDays(): Flow<ZonedDateTime> = flow {
    while (true) {
        emit(ZonedDateTime.now())
        // Loops until the collector is cancelled, which delay picks up.
        delay(60_000)
    }
}
