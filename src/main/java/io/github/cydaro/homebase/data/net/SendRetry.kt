package io.github.cydaro.homebase.data.net

/** Sends pending changes again and again, waiting longer each time, until none is left. */
object SendRetry {
    private const val FIRST_WAIT_MS = 5_000L
    private const val LONGEST_WAIT_MS = 5 * 60_000L

    /**
     * Calls [send] until [pending] counts nothing, with [sleep] between tries: 5 s at first, then
     * twice as long each time, up to 5 minutes. A failed send counts as a try.
     */
    suspend fun untilSent(
        send: suspend () -> Unit,
        pending: suspend () -> Int,
        sleep: suspend (Long) -> Unit,
    ) {
        var wait = FIRST_WAIT_MS
        while (true) {
            runCatching { send() }
            if (pending() == 0) return
            sleep(wait)
            wait = (wait * 2).coerceAtMost(LONGEST_WAIT_MS)
        }
    }
}
