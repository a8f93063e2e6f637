package io.github.cydaro.homebase.data.backup

import io.github.cydaro.homebase.ui.common.DisplayDate
import java.time.Duration
import java.time.Instant
import java.time.ZoneId

/** The plain-language line for the Settings card, and whether to flag it ([warn] → use the warn
 * colour). A stale (>36 h), failed, or low-space backup gets flagged. */
data class BackupLine(val text: String, val warn: Boolean) {
    /**
     * English labels the line is built from (the {@code words} default). A host may pass
     * localised equivalents. The {@code %s} in {@link #last} is replaced with the last-backup
     * date and time.
     */
    data class Words(
        val last: String = "Last backup: %s",
        val none: String = "No backup yet",
        val failed: String = "last run failed",
        val driveFull: String = "Drive nearly full",
    )

    companion object {
        /** A backup is "fresh" within this window of now. */
        private val STALE: Duration = Duration.ofHours(36)

        /**
         * Builds the line from the API status. {@code time} formats the last-backup instant's
         * time of day. @param now/@param zone the current instant and the display zone.
         * @param words the label set (English by default).
         */
        fun of(
            status: BackupStatus,
            now: Instant,
            zone: ZoneId,
            words: Words = Words(),
            time: (Instant) -> String,
        ): BackupLine {
            // A missing last-success time means no backup has succeeded, so the line is always
            // flagged. A malformed timestamp makes Instant.parse throw instead of falling back.
            val last = status.lastOkAt?.let { Instant.parse(it) }
                ?: return BackupLine(words.none, warn = true)

            // Plain replace, not String.format, so a localised label may contain other % signs
            // safely.
            val parts = mutableListOf(words.last.replace("%s", "${DisplayDate.format(last.atZone(zone).toLocalDate())}, ${time(last)}"))
            // Only an explicit false counts as failed; null leaves the line unflagged.
            if (status.lastRunOk == false) parts += words.failed
            if (status.spaceLow) parts += words.driveFull

            // Exactly 36 h is still fresh; a last-success time after now gives a negative
            // duration, never stale.
            val stale = Duration.between(last, now) > STALE
            return BackupLine(parts.joinToString(" · "), warn = stale || status.lastRunOk == false || status.spaceLow)
        }
    }
}
