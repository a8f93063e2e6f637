package io.github.cydaro.homebase.ui.places

import androidx.annotation.DrawableRes
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.ui.theme.HbTint

/**
 * The artwork + icon tint that identify a saved place. One mapping so the imagery stays
 * consistent.
 */
data class PlaceArt(@DrawableRes val res: Int, val tint: HbTint) {
    companion object {
        private val Home = PlaceArt(R.drawable.hb3d_house, HbTint.Mint)
        private val School = PlaceArt(R.drawable.hb3d_school, HbTint.Yellow)
        private val Office = PlaceArt(R.drawable.hb3d_office, HbTint.Lavender)
        private val Shop = PlaceArt(R.drawable.hb3d_store, HbTint.Peach)
        /**
         * Driving has no PlaceKind. It is reached only through [driving], never from [of] or
         * [forName].
         */
        private val Driving = PlaceArt(R.drawable.hb3d_automobile, HbTint.Sky)
        private val Other = PlaceArt(R.drawable.hb3d_round_pushpin, HbTint.Pink)

        val home get() = Home
        val school get() = School
        val office get() = Office
        val shop get() = Shop
        val driving get() = Driving
        val other get() = Other

        /** Artwork for a [PlaceKind]. */
        fun of(kind: PlaceKind): PlaceArt = when (kind) {
            PlaceKind.Home -> Home
            PlaceKind.School -> School
            PlaceKind.Work -> Office
            PlaceKind.Shop -> Shop
            PlaceKind.Other -> Other
        }

        /**
         * Artwork for a place by its name, so the graphic tracks what the place actually is.
         * The name is split into words on any run of characters other than letters, digits
         * and apostrophes; a place matches a category when any of its words is one of the
         * category's keywords. Unrecognised names get the "other" artwork.
         */
        fun forName(name: String): PlaceArt {
            // Apostrophes are kept so "lotus's" stays one word. The filter drops the empty token
            // that a leading separator leaves, e.g. "(SK) Taman" gives ["sk", "taman"].
            val words =
                name.trim().lowercase().split(Regex("[^\\p{L}\\p{N}']+")).filter { it.isNotEmpty() }
            // Only whole words match, so "homes" or "schooling" fall through to Other.
            fun has(vararg ws: String) = words.any { it in ws }
            // Categories are tried in order and the first hit wins, so "Rumah Kedai" gets Home and
            // "Kedai Sekolah" gets School.
            return when {
                has("rumah", "home", "house", "kampung", "kampong") -> Home
                has(
                    "sekolah", "school", "sk", "smk", "sjk", "sjkc", "sjkt", "sek", "tadika",
                    "taska", "kindergarten", "kafa", "maahad", "college", "kolej", "universiti",
                    "university"
                ) -> School
                has("pejabat", "office", "kerja", "work", "ofis", "hq") -> Office
                has(
                    "kedai", "shop", "store", "mart", "pasar", "market", "supermarket",
                    "hypermarket", "mall", "lotus's", "lotus", "mydin", "aeon", "tesco", "giant",
                    "speedmart", "econsave", "nsk"
                ) -> Shop
                else -> Other
            }
        }
    }
}
