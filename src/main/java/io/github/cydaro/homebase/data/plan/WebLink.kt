package io.github.cydaro.homebase.data.plan

/**
 * Accepts only web URLs: http or https, at most 500 characters, no whitespace.
 */
object WebLink {
    fun ok(link: String): Boolean =
        link.length <= 500 &&
                (link.startsWith("https://") || link.startsWith("http://")) &&
                link.none { it.isWhitespace() }
}
