package io.github.cydaro.homebase.ui.plan.calendar

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.plan.PrepareParser
import java.time.LocalDate

/**
 * Reads recently copied clipboard text and parses it as a plan.
 */
object CopiedNotice {
    /**
     * How recently the clipboard must have been copied to still be offered.
     */
    const val FRESH_MS = 10 * 60 * 1_000L

    /**
     * Whether [copiedAtMs] (a clipboard item's own copied-at time) is no later
     * than [nowMs] and at most [FRESH_MS] before it.
     */
    fun fresh(copiedAtMs: Long, nowMs: Long): Boolean {
        val elapsedMs = nowMs - copiedAtMs
        // The range is inclusive, so exactly 600,000 ms is still fresh; a copied-at time after
        // nowMs gives a negative value and is rejected.
        return elapsedMs in 0..FRESH_MS
    }

    /**
     * Longest copied text that is parsed.
     */
    private const val MAX_CHARS = 5000

    /** The PrepareParser read of this copy, when the copy is a plan. */
    fun of(text: String?, today: LocalDate): ParsedMessage? {
        if (text.isNullOrBlank()) return null
        // Oversized text is rejected before parsing.
        if (text.length > MAX_CHARS) return null
        val parsed = PrepareParser.parse(text, today)
        if (parsed.dates.isEmpty()) return null
        // A plan needs at least one date plus a title, a start time or an item.
        if (parsed.title == null && parsed.start == null && parsed.items.isEmpty()) return null
        return parsed
    }

    /**
     * The current plain-text clipboard content, if it was copied no longer than
     * [FRESH_MS] ago according to [ClipDescription.getTimestamp]; null otherwise
     * or when reading fails. [nowMs] defaults to the real clock.
     */
    fun read(context: Context, nowMs: Long = System.currentTimeMillis()): String? = runCatching {
        val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return@runCatching null
        val description = clipboard.primaryClipDescription ?: return@runCatching null
        if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) return@runCatching null
        // Type and age are checked on the description before the clip content itself is fetched.
        if (!fresh(description.timestamp, nowMs)) return@runCatching null

        val clip = clipboard.primaryClip
        if (clip == null || clip.itemCount <= 0) return@runCatching null

        // Only the first item is read; any exception thrown while reading yields null.
        clip.getItemAt(0)?.text?.toString()
    }.getOrNull()
}
