package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.HbTint

/**
 * Which artwork stands for a bill or bucket, chosen from the words in its name and its kind.
 */
object MoneyArtwork {

    /**
     * Any kind other than "set_aside" or "allowance", unknown ones included, gets bill art. Groups
     * are tried top to bottom and the first match wins.
     */
    fun of(name: String, kind: String = "bill"): MoneyArt = when (kind) {
        "set_aside" -> when {
            // Words match whole and are not stemmed, so both "savings" and "saving" are listed.
            any(name, "kecemasan", "emergency", "simpanan", "savings", "saving", "asb") ->
                MoneyArt(R.drawable.hb3d_money_bag, HbTint.Mint)
            else -> MoneyArt(R.drawable.hb3d_wrapped_gift, HbTint.Pink)
        }
        "allowance" -> when {
            any(name, "dapur", "groceries", "grocery", "barang", "pasar") ->
                MoneyArt(R.drawable.hb3d_basket, HbTint.Mint)
            else -> MoneyArt(R.drawable.hb3d_shopping_bags, HbTint.Mint)
        }
        else -> when {
            // ---- Utilities (yellow)
            any(name, "tnb", "elektrik", "electric", "electricity", "letrik", "api") ->
                MoneyArt(R.drawable.hb3d_high_voltage, HbTint.Yellow)
            // Tried before the later groups, so "Air kereta" gets the droplet, not the car.
            any(name, "air", "water", "syabas", "iwk", "pba", "saj", "sewerage", "pembetungan") ->
                MoneyArt(R.drawable.hb3d_droplet, HbTint.Sky)

            // ---- Communications (lavender)
            any(name, "unifi", "internet", "wifi", "astro", "maxis", "celcom", "digi",
                "umobile", "telefon", "phone", "mobile", "broadband", "tm", "streamyx",
                "fibre", "fiber") -> MoneyArt(R.drawable.hb3d_antenna_bars, HbTint.Lavender)

            // ---- Schooling (peach)
            any(name, "sekolah", "school", "taska", "tadika", "tabika", "tuisyen", "tuition",
                "yuran", "fees", "pibg", "nursery", "kindergarten", "transit", "van", "bas") ->
                MoneyArt(R.drawable.hb3d_school, HbTint.Peach)

            // ---- Insurance (lavender)
            any(name, "insurans", "insurance", "takaful", "aia", "prudential", "etiqa",
                "allianz", "medical", "perubatan", "hibah") -> MoneyArt(R.drawable.hb3d_shield, HbTint.Lavender)

            // ---- Transport (sky)
            any(name, "kereta", "car", "motor", "motosikal", "petrol", "minyak", "tol", "toll",
                "parking") || has(name, "road tax", "cukai jalan") ->
                MoneyArt(R.drawable.hb3d_automobile, HbTint.Sky)

            // ---- Housing (mint)
            any(name, "rumah", "house", "home", "sewa", "rent", "mortgage", "housing",
                "perumahan", "maintenance", "penyelenggaraan", "cukai", "assessment", "taksiran") ->
                MoneyArt(R.drawable.hb3d_house, HbTint.Mint)

            else -> MoneyArt(R.drawable.hb3d_receipt, HbTint.Peach)
        }
    }

    /**
     * The art for a named place: grocery chains read sky, malls and shops read pink, and anything
     * unknown falls back to the storefront.
     */
    fun shop(name: String): MoneyArt = when {
        // Grocery chains, unless the name also has the word "mall".
        any(name, "lotus", "lotus's", "tesco", "giant", "mydin", "econsave", "speedmart",
            "99", "jaya", "village", "grocer", "supermarket", "pasar", "hypermarket", "nsk",
            "billion", "aeon") && !any(name, "mall") ->
            MoneyArt(R.drawable.hb3d_basket, HbTint.Sky)

        // Also reached for names like "Aeon Mall", since the grocery branch above steps aside when
        // "mall" is present.
        any(name, "mall", "ikea", "uniqlo", "watsons", "guardian", "parkson", "padini",
            "plaza", "centre", "center") -> MoneyArt(R.drawable.hb3d_shopping_bags, HbTint.Pink)

        else -> MoneyArt(R.drawable.hb3d_store, HbTint.Yellow)
    }

    /** Any of [keys], as whole words (not substrings) — so `air` doesn't match inside `chair`. */
    private fun any(name: String, vararg keys: String): Boolean =
        words(name).any { it in keys }

    /** A whole-phrase match (`road tax`), for those a word list can't carry. */
    private fun has(name: String, vararg keys: String): Boolean {
        // Substring match, unlike any(), so "road tax" also matches inside "broad taxi".
        val n = name.lowercase()
        // Keys are compared against the lowercased name, so they must be lowercase.
        return keys.any { n.contains(it) }
    }

    /**
     * Splits on runs of anything but Unicode letters and digits and drops empty pieces, so "TNB
     * (Elektrik)" gives {"tnb", "elektrik"}. A key for any() must therefore be one lowercase word
     * with no spaces or punctuation.
     */
    private fun words(name: String): Set<String> =
        name.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.toSet()
}
