package io.github.cydaro.homebase.data.location

/**
 * The freshness gate for live fixes. Fixes can arrive at any time and in any
 * order, so gate on the FIX's own time rather than the wall clock: a fix is
 * worth relaying only if it is newer than the newest already relayed.
 *
 * [accept]/[answers] are synchronized on the same lock: a gate that checks and
 * then records separately lets two concurrent fixes both pass and both relay.
 */
class LastFix {
    /**
     * Null until the first accepted fix; from then on it holds the newest fix time seen.
     */
    private var atMs: Long? = null

    /** True if [fixTimeMs] is newer than the last accepted fix, recording it. */
    fun accept(fixTimeMs: Long): Boolean = synchronized(this) {
        val last = atMs
        // Strictly greater, so a repeated or equal timestamp is rejected and the same fix relays
        // once.
        if (last == null || fixTimeMs > last) {
            atMs = fixTimeMs
            true
        } else {
            false
        }
    }

    /**
     * True if the one-shot pass should run. It sits out only while the device is
     * still and a fix was accepted within [FRESH_MS]; any move or wait restores it.
     */
    @Synchronized
    fun answers(nowMs: Long, still: Boolean?): Boolean {
        val last = atMs ?: return true
        // Unknown stillness runs the pass. Still, last accepted at 0: now 299_999 sits out, now
        // 300_000 runs.
        return !(still == true && nowMs - last < FRESH_MS)
    }

    companion object {
        /** How long an accepted fix counts as fresh while the device is still. */
        const val FRESH_MS = 300_000L
    }
}
