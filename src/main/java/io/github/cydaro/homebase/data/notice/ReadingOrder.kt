package io.github.cydaro.homebase.data.notice

/**
 * Geometry-aware reading order for OCR output.
 *
 * A platform OCR engine returns lines in whatever order it walks the page, which can put fields printed side by side
 * far apart in the text. So the order is rebuilt from the geometry: blocks are grouped into bands when their first
 * line's middle falls within the band's first line, the bands read top-to-bottom, and single-line blocks of the *same*
 * band merge onto one row when the gap between them is only a few glyph heights wide.
 */
object ReadingOrder {
    /** Two lines merge onto one reading row when the gap between them is at most this many of the left line's
     * glyph heights. */
    private const val SAME_LINE_GAP = 6

    /** The page as one string, ready for a parser that reads top to bottom. */
    fun text(blocks: List<List<ReadLine>>): String {
        // Blank lines are removed and emptied blocks are dropped, so every later first() finds a
        // line.
        val grouped = blocks.map { it.filter { line -> line.text.isNotBlank() } }
            .filter { it.isNotEmpty() }
            // band down the page: sorted by top, tie-broken by left.
            .sortedWith(compareBy({ it.first().top }, { it.first().left }))
            .fold(mutableListOf<MutableList<List<ReadLine>>>()) { bands, block ->
                val level = bands.lastOrNull()?.first()?.first()
                // The level stays the band's first line, not the latest block's, so slowly
                // descending blocks cannot chain into one band.
                if (level != null && block.first().middle in level.top..level.bottom) {
                    bands.last().add(block)
                } else {
                    bands.add(mutableListOf(block))
                }
                bands
            }
        val out = mutableListOf<String>()
        for (band in grouped) {
            var previous: List<ReadLine>? = null
            for (block in band.sortedBy { it.first().left }) {
                val intruder = previous != null && previous.size == 1 && block.size == 1 &&
                    block.first().left - previous.first().right <=
                    maxOf(previous.first().height, 1) * SAME_LINE_GAP
                if (intruder) {
                    // continue the previous single line on the same row
                    out[out.lastIndex] = out.last() + " " + block.first().text.trim()
                } else {
                    block.mapTo(out) { it.text.trim() }
                }
                // This is set even after a merge, so each further gap is measured from the last
                // joined line.
                previous = block
            }
        }
        return out.joinToString("\n")
    }

    /** One trimmed row per band of non-blank lines, bands read top to bottom and lines within a band left to right. */
    fun rows(lines: List<ReadLine>): List<String> {
        val bands = mutableListOf<MutableList<ReadLine>>()
        for (line in lines.filter { it.text.isNotBlank() }.sortedWith(compareBy({ it.top }, { it.left }))) {
            val level = bands.lastOrNull()?.first()
            // As in text, the band's first line sets the level.
            if (level != null && line.middle in level.top..level.bottom) {
                bands.last().add(line)
            } else {
                bands.add(mutableListOf(line))
            }
        }
        return bands.map { it.sortedBy { line -> line.left }.joinToString(" ") { line -> line.text.trim() } }
    }
}
