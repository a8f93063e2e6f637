package io.github.cydaro.homebase.data.location

/**
 * Throttle for the channel-epoch re-check that a rejected channel authorisation triggers, so a
 * socket that keeps failing its authorisation reads `api/realtime` at most once per [minGapMs].
 */
class EpochRecheck(private val minGapMs: Long = 60_000L) {
    private var lastAt: Long? = null

    /** True, and recorded, when no check started within [minGapMs] before [nowMs]. */
    @Synchronized
    fun tryStart(nowMs: Long): Boolean {
        val last = lastAt
        if (last != null && nowMs - last < minGapMs) return false
        lastAt = nowMs
        return true
    }

    companion object {
        /** Whether the family's channel names moved between the joined epoch and the current one. */
        fun namesChanged(joinedEpoch: Int, currentEpoch: Int): Boolean = joinedEpoch != currentEpoch
    }
}
