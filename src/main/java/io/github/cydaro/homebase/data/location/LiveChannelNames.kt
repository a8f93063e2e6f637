package io.github.cydaro.homebase.data.location

/**
 * Pure channel-name rules, no Android, so they test without a context. The
 * route is an exact function of (familyId, epoch).
 */
object LiveChannelNames {
    /**
     * Each family lives on its own private channel, keyed by its id.
     */
    fun family(familyId: Long, epoch: Int): String = "private-family.$familyId" + suffix(epoch)

    /**
     * Epoch 0 has no suffix.
     */
    private fun suffix(epoch: Int): String = if (epoch == 0) "" else ".e$epoch"
}
