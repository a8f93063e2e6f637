package io.github.cydaro.homebase.data.money

/**
 * Starter Money categories, grouped by kind.
 */
object Starters {
    /** Starter bills. */
    private val bills: List<Starter> =
        listOf(
            "Rumah",
            "Kereta",
            "Takaful",
            "Hibah",
            "TNB",
            "Air",
            "IWK",
            "Internet",
            "Phone",
            "Astro",
            "Tadika fees",
            "PTPTN",
        ).map { Starter(it, "bill") } +
            listOf(
                Starter("Credit card", "bill", countsAsSpending = false),
                Starter("Savings", "bill", countsAsSpending = false),
                Starter("Money to parents", "bill"),
            )

    /** Set-asides with an every-N-months cadence. */
    private val setAsides: List<Starter> =
        listOf(
            Starter("Road tax & insurance", "set_aside", "every", 12),
            Starter("Cukai taksiran", "set_aside", "every", 6),
            Starter("Cukai tanah", "set_aside", "every", 12),
            Starter("Car service", "set_aside", "every", 6),
            Starter("Fire insurance", "set_aside", "every", 12),
            Starter("Raya", "set_aside", "every", 12, anchor = "hari_raya_puasa"),
            Starter("School year", "set_aside", "every", 12, anchor = "school_year"),
        )

    /** Starter allowances. */
    private val allowances: List<Starter> =
        listOf("Duit dapur", "Minyak").map { Starter(it, "allowance") }

    /** Holiday and season anchors a set-aside can be tied to. */
    val ANCHORS = listOf("hari_raya_puasa", "hari_raya_haji", "chinese_new_year", "deepavali", "christmas", "school_year")

    /** Starter list for a kind; unknown kinds have none. */
    fun forKind(kind: String): List<Starter> =
        when (kind) {
            "bill" -> bills
            "set_aside" -> setAsides
            "allowance" -> allowances
            else -> emptyList()
        }
}
