package io.github.cydaro.homebase.ui.today

import java.time.ZonedDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

// Emits the current time once a minute.
private val ticker = flow { while (true) { emit(ZonedDateTime.now()); delay(60_000) } }
