package io.github.cydaro.homebase.data.update

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** The package installer's answers, from [ApkInstaller] to whoever shows the update. */
object InstallEvents {
    private val _events = MutableSharedFlow<InstallEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<InstallEvent> = _events.asSharedFlow()

    internal fun emit(event: InstallEvent) {
        _events.tryEmit(event)
    }
}
