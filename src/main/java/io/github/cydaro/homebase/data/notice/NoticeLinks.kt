package io.github.cydaro.homebase.data.notice

import io.github.cydaro.homebase.data.plan.WebLink

/** Adds the payment links found in a notice's scanned codes to its text. */
object NoticeLinks {
    /** The text with each new link appended on its own "Pautan:" line. */
    fun add(text: String, codes: List<String>): String {
        // Only real web addresses that the text does not already contain.
        val links = codes.map { it.trim() }
            .filter { WebLink.ok(it) && it !in text }
            .distinct()
        // A blank text is dropped, so the result never starts with an empty line; with no new
        // links the text comes back unchanged.
        return listOf(text, *links.map { "Pautan: $it" }.toTypedArray())
            .filter { it.isNotBlank() }
            .joinToString("\n")
    }
}
