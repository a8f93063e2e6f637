package io.github.cydaro.homebase.data.location

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

object RealtimeLifetime {
    // Drives the WebSocket off the (token, familyId) pair and invokes [disconnect] on a true→false
    // transition. `wasOpen` is local to each call and starts from `false`, so a session that was
    // never fully enabled triggers nothing.
    suspend fun watch(
        token: Flow<String?>,
        familyId: Flow<Long?>,
        disconnect: () -> Unit,
    ) {
        var wasOpen = false
        // Nothing runs until both flows have emitted; a token swapped for another stays true, so
        // distinctUntilChanged drops it without disconnecting.
        combine(token, familyId) { t, f -> t != null && f != null }
            .distinctUntilChanged()
            .collect { enabled ->
                if (wasOpen && !enabled) disconnect()
                wasOpen = enabled
            }
    }
}
