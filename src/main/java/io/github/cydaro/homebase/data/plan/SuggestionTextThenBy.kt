package io.github.cydaro.homebase.data.plan

/** Falls back to case-insensitive text order when the wrapped comparator ties. */
class SuggestionTextThenBy(
    private val thenBy: Comparator<SuggestionEntity>,
) : Comparator<SuggestionEntity> {
    override fun compare(
        a: SuggestionEntity,
        b: SuggestionEntity,
    ): Int {
        val primary = thenBy.compare(a, b)
        if (primary != 0) return primary
        // Only breaks ties. "Milk" and "milk" still compare equal, so a stable sort keeps their
        // input order.
        return compareValues(a.text.lowercase(), b.text.lowercase())
    }
}
