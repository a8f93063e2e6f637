package io.github.cydaro.homebase.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink

/**
 * Finds URLs in text and marks them as tappable links. Plain text stays plain: this
 * recognises an http(s) URL and nothing else.
 */
object NoteLinks {

    private val URL = Regex("""(?i)\bhttps?://[^\s<>"'()\[\]{}]+""")

    /** Characters trimmed off the end of a match, as sentence punctuation rather than part of the URL. */
    private const val TRAILING = ".,;:!?"

    /** Character ranges of every URL in [text]. */
    fun find(text: String): List<IntRange> = URL.findAll(text).map { match ->
        val range = match.range
        var end = range.last
        while (end > range.first && text[end] in TRAILING) end--
        range.first..end
    }.toList()

    /** Returns [text] with each URL marked as an underlined link in [colour]. */
    fun annotate(text: String, colour: Color): AnnotatedString = buildAnnotatedString {
        var cursor = 0
        for (range in find(text)) {
            append(text.substring(cursor, range.first))

            val url = text.substring(range)
            withLink(
                LinkAnnotation.Url(
                    url,
                    TextLinkStyles(
                        SpanStyle(
                            color = colour,
                            textDecoration = TextDecoration.Underline,
                        ),
                    ),
                ),
            ) { append(url) }

            // Ranges come in ascending, non-overlapping order, so the cursor never passes the next
            // start. Trimmed punctuation falls into the following plain text.
            cursor = range.last + 1
        }
        // Remaining text after the last link, or all of it when none was found.
        append(text.substring(cursor))
    }
}
