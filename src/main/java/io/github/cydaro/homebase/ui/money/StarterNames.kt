/*
 * Maps the built-in starters' fixed names to string resources so their labels appear in the
 * watcher's language. label asks res for a resource id by the starter's name and reads it through
 * the given Resources. When the name has no entry, as with a starter the watcher named, it shows
 * the stored name unchanged.
 */
package io.github.cydaro.homebase.ui.money

import android.content.res.Resources
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.Starter

/** The built-in starters' names are fixed constants; show them in the watcher's language. */
object StarterNames {
    /**
     * Lookup is an exact, case-sensitive match on Starter.name. A key that differs from the stored
     * name, such as "credit card" for "Credit card", misses the map, and the untranslated name is
     * shown.
     */
    private val names = mapOf(
        "Rumah" to R.string.duit_starter_rumah,
        "Kereta" to R.string.duit_starter_kereta,
        "Takaful" to R.string.duit_starter_takaful,
        "Hibah" to R.string.duit_starter_hibah,
        "TNB" to R.string.duit_starter_tnb,
        "Air" to R.string.duit_starter_air,
        "IWK" to R.string.duit_starter_iwk,
        "Internet" to R.string.duit_starter_internet,
        "Phone" to R.string.duit_starter_phone,
        "Astro" to R.string.duit_starter_astro,
        "Tadika fees" to R.string.duit_starter_tadika,
        "PTPTN" to R.string.duit_starter_ptptn,
        "Credit card" to R.string.duit_starter_credit_card,
        "Savings" to R.string.duit_starter_savings,
        "Money to parents" to R.string.duit_starter_parents,
        "Road tax & insurance" to R.string.duit_starter_road_tax,
        "Cukai taksiran" to R.string.duit_starter_cukai_taksiran,
        "Cukai tanah" to R.string.duit_starter_cukai_tanah,
        "Car service" to R.string.duit_starter_car_service,
        "Fire insurance" to R.string.duit_starter_fire_insurance,
        "Raya" to R.string.duit_starter_raya,
        "School year" to R.string.duit_starter_school_year,
        "Duit dapur" to R.string.duit_starter_duit_dapur,
        "Minyak" to R.string.duit_starter_minyak,
    )

    /** The string resource for a built-in starter's name, or null for any other name. */
    fun res(s: Starter): Int? = names[s.name]

    /** The line's label under the watcher's language. */
    fun label(resources: Resources, s: Starter): String =
        res(s)?.let(resources::getString) ?: s.name
}
