package io.github.cydaro.homebase.ui.plan.calendar

/** Splits pasted text into whitespace-separated words. */
object PasteWords {

    /** One maximal run of non-whitespace, with its range in the whole text and its line index. */
    data class Word(val text: String, val range: IntRange, val line: Int)

    fun split(text: String): List<Word> {
        val tokens = mutableListOf<Word>()
        var lineIndex = 0
        var offset = 0
        for (line in text.split('\n')) {
            Regex("\\S+").findAll(line).forEach { descriptor ->
                tokens += Word(
                    descriptor.value,
                    (descriptor.range.first + offset)..(descriptor.range.last + offset),
                    lineIndex,
                )
            }
            // The +1 counts the '\n' removed by split. In "ab\ncd", "cd" gets the inclusive range
            // 3..4. Blank lines still advance lineIndex.
            offset += line.length + 1
            lineIndex += 1
        }
        return tokens
    }
}
