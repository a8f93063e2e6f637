package io.github.cydaro.homebase.ui.share

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import java.net.URI

/**
 * What an inbound share link refers to. Pure by construction: the host arrives as an
 * argument so the parser holds no Android state.
 */
sealed interface ShareLink {
    /** `/e/<eventId>?o=<occurrenceKey>` – the occurrence pins an instance. */
    data class Event(val eventId: Long, val occurrence: String) : ShareLink

    /** `/l/<listId>` – a shared list. */
    data class List(val listId: Long) : ShareLink

    companion object {
        /**
         * At most 18 digits, so toLong() below cannot overflow a Long, whose maximum has 19
         * digits.
         */
        private val EVENT = Regex("^/e/(\\d{1,18})$")
        private val LIST = Regex("^/l/(\\d{1,18})$")

        // The occurrence query parameter: digits, T, Z and the separators of a timestamp.
        private val OCCURRENCE = Regex("^o=([0-9T:.Z-]{10,40})$")

        /** Parses a link, or null for anything we should not act on: foreign host, wrong
         *  path, bad id, a non-https scheme, a missing occurrence, or a malformed URI. */
        fun parse(link: String?, host: String): ShareLink? {
            // The URI constructor throws on malformed input, and runCatching turns that into null.
            // The elvis inside the lambda returns from parse itself.
            val uri = runCatching { URI(link ?: return null) }.getOrNull() ?: return null
            // A URI with no host gives null here, and the null-safe equals then rejects it.
            if (uri.scheme != "https" || !uri.host.equals(host, ignoreCase = true)) return null
            val path = uri.path ?: return null

            LIST.find(path)?.let { return List(it.groupValues[1].toLong()) }

            val idMatch = EVENT.find(path) ?: return null
            // Only the first query pair of the form o=… counts, and other parameters are ignored.
            // The raw query is matched, so percent-encoded characters fail the character class.
            val occurrence =
                uri.rawQuery?.split('&')?.firstNotNullOfOrNull { OCCURRENCE.find(it)?.groupValues?.get(1) }
                    ?: return null
            return Event(idMatch.groupValues[1].toLong(), occurrence)
        }

        const val MAX_SHARED = 10_000

        /** Text arriving by share, or null. Only plain text is taken, trimmed and capped
         *  at [MAX_SHARED] characters. */
        fun sharedText(intent: Intent?): String? {
            return sharedText(intent?.action, intent?.type,
                intent?.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString())
        }

        fun sharedText(action: String?, type: String?, text: String?): String? {
            if (action != Intent.ACTION_SEND) return null
            // startsWith lets parameters through, e.g. "text/plain; charset=utf-8".
            if (type?.startsWith("text/plain") != true) return null
            // The text is trimmed before it is capped, and text that is only whitespace becomes
            // null.
            return text?.trim()?.take(MAX_SHARED)?.ifEmpty { null }
        }

        /** Whether a shared-in link may open over [route]: not while onboarding, joining
         *  or setting up a family. */
        fun canOpenOn(route: String): Boolean =
            route.isNotEmpty() &&
                "OnboardingRoute" !in route &&
                "JoinFamilyRoute" !in route &&
                "FamilySetupRoute" !in route

        /** A file arriving by sharing – an image or a PDF – as its `content://` URI, or null. */
        fun sharedFile(intent: Intent?): String? {
            return sharedFile(intent?.action, intent?.type,
                (intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.toString())
        }

        fun sharedFile(action: String?, type: String?, uri: String?): String? {
            if (action != Intent.ACTION_SEND || uri == null || !uri.startsWith("content://")) return null
            if (type?.startsWith("image/") != true && type != "application/pdf") return null
            return uri
        }
    }
}
