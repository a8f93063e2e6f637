package io.github.cydaro.homebase.data.notice

/** Replaces the names of known people in a notice's text with "Anak" or "Ibu bapa". */
object NoticeNames {
    /** Longest names first; each run of a person's name words, optionally joined by
     *  bin/binti/bt/b., becomes one label. */
    fun hide(text: String, people: List<Person>): String {
        var t = text
        // Longer names go first so a shorter name sharing words cannot replace part of a longer
        // one and leave stray words behind.
        for (p in people.sortedByDescending { it.name.length }) {
            // Each word of the name counts on its own, except short words and common name parts.
            val words = p.name.split(Regex("\\s+"))
                .filter { it.length >= 3 && it.lowercase() !in KEEP }
                .map { Regex.escape(it) }
            // A name made only of short or common parts is never replaced.
            if (words.isEmpty()) continue
            val name = "(?:" + words.joinToString("|") + ")"
            // The lookarounds stop a name matching inside a longer word, e.g. "Ali" in "Alia".
            t = Regex(
                "(?i)(?<![\\p{L}\\p{N}])$name(?:\\s+(?:bin|binti|bt|b\\.)?\\s*$name)*" +
                    "(?![\\p{L}\\p{N}])"
            ).replace(t, if (p.child) "Anak" else "Ibu bapa")
        }
        return t
    }

    /** Common name parts that alone do not identify anyone. */
    private val KEEP = setOf(
        "bin", "binti", "abu", "nur", "siti", "muhammad", "mohd", "mohamad", "ahmad"
    )

    data class Person(val name: String, val child: Boolean)
}
