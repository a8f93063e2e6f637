package io.github.cydaro.homebase.data.invite

/**
 * Pure code logic for family invites.
 */
object InviteCode {
    /** Drops the look-alikes I, L, O, 0 and 1. */
    const val ALPHABET = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"
    const val LENGTH = 8

    // A typed code is checked on the raw text: only letters, digits, spaces and hyphens,
    // 8 to 12 characters. Separators vanish under normalize.
    private val TYPED = Regex("^[A-Za-z0-9 -]{$LENGTH,${LENGTH + 4}}$")

    /** Uppercases, strips anything outside the alphabet, caps at [LENGTH]. */
    fun normalize(input: String): String =
        input.uppercase().filter { it in ALPHABET }.take(LENGTH)

    /** Groups as `ABCD-EFGH`; codes of four characters or fewer are returned as they are. */
    fun format(code: String): String = if (code.length > 4) "${code.take(4)}-${code.drop(4)}" else code

    /**
     * Input longer than [LENGTH] is truncated first, so it still counts as complete.
     */
    fun isComplete(input: String): Boolean = normalize(input).length == LENGTH

    /**
     * Reads a code from a link's path (`/i/<CODE>`, case/spacing-insensitive), or null.
     */
    fun fromPath(path: String?): String? {
        // Only `/i/<code>` with exactly two segments passes, so a trailing slash (`/i/CODE/`)
        // gives three parts and null.
        val parts = path?.removePrefix("/")?.split('/') ?: return null
        if (parts.size != 2 || parts[0] != "i") return null
        // Separators and look-alikes drop out, so `abcd-efgh` becomes `ABCDEFGH`.
        val code = normalize(parts[1])
        return code.takeIf { it.length == LENGTH }
    }

    /**
     * Reads a code from an https link on [host] only. A malformed [url] yields null rather
     * than throwing.
     */
    fun fromLink(url: String?, host: String): String? {
        // A null url returns null from fromLink itself; a URI that fails to parse also yields
        // null. Scheme and host must match ignoring case, and a missing scheme or host never
        // matches.
        val uri = runCatching { java.net.URI(url ?: return null) }.getOrNull() ?: return null
        if (!uri.scheme.equals("https", ignoreCase = true) || !uri.host.equals(host, ignoreCase = true)) return null
        return fromPath(uri.path)
    }

    /**
     * Reads a scanned QR payload: an http(s) link on [host] (→ path), or a raw typed code —
     * letters, digits, spaces and hyphens only; anything else returns null.
     */
    fun fromScan(text: String, host: String): String? {
        val trimmed = text.trim()
        if (trimmed.startsWith("http://", ignoreCase = true) ||
            trimmed.startsWith("https://", ignoreCase = true)
        ) {
            // Plain http links on [host] are accepted here as well as https.
            val uri = runCatching { java.net.URI(trimmed) }.getOrNull() ?: return null
            return if (uri.host.equals(host, ignoreCase = true)) fromPath(uri.path) else null
        }
        val code = normalize(trimmed)
        // The regex runs on the raw text because normalize truncates: `ABCD EFGH IJKL` normalizes
        // to 8 characters but fails the 12-character limit. `ABCD0EFG` passes the regex, but
        // normalize drops the 0, leaving 7 and giving null.
        return code.takeIf { TYPED.matches(trimmed) && it.length == LENGTH }
    }
}
