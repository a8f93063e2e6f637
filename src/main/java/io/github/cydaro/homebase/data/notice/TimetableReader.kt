package io.github.cydaro.homebase.data.notice

import kotlin.math.abs

/** Reads a timetable from positioned text lines: day labels, subject lines, and their layout. */
object TimetableReader {

    private val ORDER = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")

    private val DAYS = linkedMapOf(
        "MO" to Regex("""(?i)isnin|isn|monday|mon"""),
        "TU" to Regex("""(?i)selasa|sel|tuesday|tue|tues"""),
        "WE" to Regex("""(?i)rabu|rab|wednesday|wed"""),
        "TH" to Regex("""(?i)khamis|kha|khm|thursday|thu|thurs"""),
        "FR" to Regex("""(?i)jumaat|jum|friday|fri"""),
        "SA" to Regex("""(?i)sabtu|sab|saturday|sat"""),
        "SU" to Regex("""(?i)ahad|aha|sunday|sun"""),
    )

    private val TIME = Regex("""\d{1,2}[.:]\d{2}""")
    private val NOT_SUBJECT = Regex(
        """(?i)^(masa|time|waktu|hari|day|rehat|recess|perhimpunan|assembly|""" +
            """jadual|timetable|kelas|class)\b|jadual\s+waktu""",
    )

    /**
     * Read the timetable text into day code → subjects, in week order. Two layouts:
     * day labels sharing one row with subjects in columns beneath them, or day
     * labels down the left with subjects on the rows beside them.
     */
    fun read(lines: List<ReadLine>): Map<String, List<String>> {
        val days = lines.mapNotNull { line -> day(line.text)?.let { it to line } }
            .distinctBy { it.first }
        // Fewer than three distinct day labels gives an empty map. This also keeps max, min and
        // average off an empty list.
        if (days.size < 3) return emptyMap()

        val middles = days.map { it.second.middle }
        val columnSpread = middles.max() - middles.min()
        // Layout is stacked when the day labels' vertical middles vary by less than 1.5 times
        // their average height, which is at least 1. For example, heights of 20 give a limit of
        // 30.
        val stacked = columnSpread < days.map { it.second.height }.average().coerceAtLeast(1.0) * 1.5
        val dayLines = days.map { it.second }.toSet()
        val subjects = phrases(lines.filter { it !in dayLines }).filter { isSubject(it.text) }
        val slots = mutableMapOf<String, MutableList<ReadLine>>()

        if (stacked) {
            // Day headers share a row; subjects below fall into the column of the nearest header.
            val below = days.map { it.second.bottom }.max()
            val centers = days.map { center(it.second) }.sorted()
            val spacing = centers.zipWithNext { a, b -> b - a }.minOrNull() ?: Int.MAX_VALUE
            for (line in subjects.filter { it.top >= below }) {
                val (day, anchor) = days.minByOrNull { abs(center(it.second) - center(line)) }!!
                // A line is kept only within half the smallest gap between header centers. Centers
                // 100, 200 and 300 accept lines within 50 of a header.
                if (abs(center(anchor) - center(line)) <= spacing / 2) {
                    slots.getOrPut(day) { mutableListOf() }.add(line)
                }
            }
        } else {
            // Day labels down the left; subjects to the right, on the row of the nearest label.
            val right = days.map { it.second.right }.max()
            for (line in subjects.filter { it.left >= right }) {
                val (day, anchor) = days.minByOrNull { abs(it.second.middle - line.middle) }!!
                // A line is kept only if it is within one label height of its nearest label's
                // middle.
                if (abs(anchor.middle - line.middle) <= anchor.height) {
                    slots.getOrPut(day) { mutableListOf() }.add(line)
                }
            }
        }
        // Days with no subjects are left out.
        return ORDER.mapNotNull { day ->
            slots[day]?.sortedBy { if (stacked) it.top else it.left }?.map { it.text.trim() }?.let { day to it }
        }.toMap()
    }

    private fun center(line: ReadLine) = (line.left + line.right) / 2

    /** Join neighbouring words of one row into phrases. */
    private fun phrases(words: List<ReadLine>): List<ReadLine> {
        val rows = mutableListOf<MutableList<ReadLine>>()
        for (word in words.sortedWith(compareBy({ it.top }, { it.left }))) {
            val row = rows.lastOrNull()
            // Row membership is tested against the first word of the row, not the running span.
            if (row != null && word.middle in row.first().top..row.first().bottom) {
                row.add(word)
            } else {
                rows.add(mutableListOf(word))
            }
        }
        return rows.flatMap { row ->
            val out = mutableListOf<ReadLine>()
            for (word in row.sortedBy { it.left }) {
                val last = out.lastOrNull()
                // Words join when the gap is at most 0.8 times the previous height, which is at
                // least 1. A height of 20 allows a gap of 16.
                if (last != null && word.left - last.right <= maxOf(last.height, 1) * 0.8) {
                    out[out.lastIndex] = ReadLine(
                        "${last.text} ${word.text}",
                        last.left,
                        minOf(last.top, word.top),
                        maxOf(last.bottom, word.bottom),
                        word.right,
                    )
                } else {
                    out.add(word)
                }
            }
            out
        }
    }

    /** The day code whose pattern matches the whole trimmed text, or null. */
    private fun day(text: String): String? {
        // Trailing dots or colons are removed, so "Isnin:" still counts as a day.
        val line = text.trim().trimEnd('.', ':')
        return DAYS.entries.firstOrNull { (_, pattern) -> pattern.matches(line) }?.key
    }

    private fun isSubject(text: String): Boolean {
        val line = text.trim()
        if (line.count { it.isLetter() } < 2) return false
        if (TIME.containsMatchIn(line) || NOT_SUBJECT.containsMatchIn(line)) return false
        if (day(line) != null) return false
        // Longer text is not taken as a subject name.
        return line.length <= 40
    }

}
