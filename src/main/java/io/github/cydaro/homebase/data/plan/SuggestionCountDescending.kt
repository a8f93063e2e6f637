package io.github.cydaro.homebase.data.plan

/**
 * Orders suggestions by count, highest first.
 */
class SuggestionCountDescending : Comparator<SuggestionEntity> {
    override fun compare(
        a: SuggestionEntity,
        b: SuggestionEntity,
    ) = compareValues(b.count, a.count)
}
