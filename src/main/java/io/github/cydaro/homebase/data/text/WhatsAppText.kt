package io.github.cydaro.homebase.data.text

/**
 * WhatsApp message text as it arrives when pasted or shared: words wrapped in the app's formatting
 * marks, `*bold*`, `_italic_`, `~strike~` and three backticks for monospace.
 */
object WhatsAppText {
    /** A mark that opens before a word and closes after one; the words inside are kept. */
    private val MARKED = Regex("""(?<![\p{L}\p{N}])([*_~])(?=\S)(.+?)(?<=\S)\1(?![\p{L}\p{N}])""")

    /**
     * The text without its formatting marks. Lines stay as they are; nested marks such as
     * `*_this_*` come off in turn, and a lone or unclosed mark stays.
     */
    fun strip(text: String): String {
        var out = text.replace("```", "")
        while (true) {
            val next = MARKED.replace(out, "$2")
            if (next == out) return out
            out = next
        }
    }

    /** [strip]ped text on one line, as a title: runs of whitespace become one space, ends trimmed. */
    fun title(text: String): String = strip(text).replace(Regex("\\s+"), " ").trim()
}
