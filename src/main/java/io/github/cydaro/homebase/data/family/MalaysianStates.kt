package io.github.cydaro.homebase.data.family

/**
 * Malaysian states for holiday selection: 3 federal territories + 13 states,
 * keyed by state code in display order.
 */
object MalaysianStates {
    /**
     * Not a key in NAMES, so it never matches a state code.
     */
    const val NONE = "none"

    /**
     * A linked map keeps insertion order, so iteration follows display order.
     */
    val NAMES: Map<String, String> = linkedMapOf(
        "JHR" to "Johor",
        "KDH" to "Kedah",
        "KTN" to "Kelantan",
        "KUL" to "Kuala Lumpur",
        "LBN" to "Labuan",
        "MLK" to "Melaka",
        "NSN" to "Negeri Sembilan",
        "PHG" to "Pahang",
        "PRK" to "Perak",
        "PLS" to "Perlis",
        "PNG" to "Pulau Pinang",
        "PJY" to "Putrajaya",
        "SBH" to "Sabah",
        "SWK" to "Sarawak",
        "SGR" to "Selangor",
        "TRG" to "Terengganu",
    )

    /** States with a Fri–Sat weekend. */
    val FRI_SAT: Set<String> = setOf("KDH", "KTN", "TRG")
}
