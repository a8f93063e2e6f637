package io.github.cydaro.homebase.ui.widget

/** What a member line shows. */
sealed interface FamilyLine {
    /** A named place the member is at. */
    data class At(val place: String) : FamilyLine
    data object Moving : FamilyLine
    /**
     * Speed as handed over by the map's words.
     */
    data class Driving(val kmh: Int) : FamilyLine
    data class Near(val street: String) : FamilyLine
    data object Unknown : FamilyLine
    /** No location known, or the member isn't sharing. */
    data object Off : FamilyLine
    /**
     * Sharing is on but paused; this wins over any place words.
     */
    data object Paused : FamilyLine
}
