package io.github.cydaro.homebase.ui.plan.calendar

import android.content.ClipboardManager
import android.content.Context
import io.github.cydaro.homebase.data.plan.ParsedMessage
import java.time.LocalDate

/**
 * Checks the clipboard for a freshly copied message that concerns today.
 *
 * Nothing is read until the clipboard timestamp changes and is still fresh, so an unchanged clip
 * is never parsed twice.
 */
object CopiedOnToday {

    /** The copied text plus what it is, when it's dated today — otherwise null. Never throws. */
    fun check(
        context: Context,
        today: LocalDate,
        nowMs: Long = System.currentTimeMillis(),
    ): Pair<String, ParsedMessage>? = runCatching {
        val cm = context.getSystemService(ClipboardManager::class.java) ?: return null
        // Only the description is fetched here; the text itself is read after the timestamp check.
        val clip = cm.primaryClipDescription ?: return null
        // The clip is marked seen before its text is read, so a clip that fails to parse or isn't
        // about today is not tried again.
        if (!seen.shouldRead(clip.timestamp, nowMs)) return null
        val text = CopiedNotice.read(context, nowMs) ?: return null
        CopiedNotice.of(text, today)?.let { text to it }
    }.getOrNull()

    private val seen = Seen()

    /** Tracks the last clipboard source timestamp so an unchanged clip isn't re-read. */
    class Seen {
        // -1 means nothing has been seen yet.
        private var lastCopiedAt = -1L
        fun shouldRead(copiedAtMs: Long, nowMs: Long): Boolean {
            if (copiedAtMs == lastCopiedAt || !CopiedNotice.fresh(copiedAtMs, nowMs)) return false
            lastCopiedAt = copiedAtMs
            return true
        }
    }
}
