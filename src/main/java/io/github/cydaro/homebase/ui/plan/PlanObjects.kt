package io.github.cydaro.homebase.ui.plan

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.HbTint
import java.time.LocalDate

/**
 * Tinted 3D-object icons for plan items, recognised rather than stored.
 *
 * A list's/event's meaning is matched live from its name/title; the object
 * itself never lives in the database.
 */
object PlanObjects {

    /**
     * Order matters because the first matching row wins. "School sports day" gets the medal, since
     * "sport" prefixes "sports" before the school row is checked.
     */
    private val events = listOf(
        listOf("sukan", "sport", "olahraga", "merentas") to PlanObject(R.drawable.hb3d_sports_medal, HbTint.Sky),
        listOf("anugerah", "award", "hadiah", "prize") to PlanObject(R.drawable.hb3d_trophy, HbTint.Yellow),
        listOf("kurikulum", "seni", "art", "lukis") to PlanObject(R.drawable.hb3d_pencil, HbTint.Pink),
        listOf("yuran", "bayar", "fee", "pay") to PlanObject(R.drawable.hb3d_coin, HbTint.Peach),
        listOf("sekolah", "school", "kelas", "class") to PlanObject(R.drawable.hb3d_school, HbTint.Mint),
    )
    private val defaultEvent = PlanObject(R.drawable.hb3d_spiral_calendar, HbTint.Lavender)

    private val lists = listOf(
        listOf("🎒", "sekolah", "school") to PlanObject(R.drawable.hb3d_backpack, HbTint.Mint),
        listOf("🎁", "raya", "gift", "hadiah", "birthday", "harijadi", "hari jadi") to PlanObject(R.drawable.hb3d_wrapped_gift, HbTint.Pink),
        listOf("🧹", "kerja rumah", "chore", "kemas", "cleaning", "tasks") to PlanObject(R.drawable.hb3d_clip, HbTint.Lavender),
        listOf("🛒", "dapur", "barang", "groceries", "grocery", "shopping", "belanja", "pasar") to PlanObject(R.drawable.hb3d_shopping_cart, HbTint.Yellow),
    )
    private val defaultList = PlanObject(R.drawable.hb3d_memo, HbTint.Sky)

    private val items = listOf(
        listOf("roti", "bread", "bun") to PlanObject(R.drawable.hb3d_bread, HbTint.Peach),
        listOf("susu", "milk") to PlanObject(R.drawable.hb3d_glass_of_milk, HbTint.Sky),
    )
    private val defaultItem = PlanObject(R.drawable.hb3d_basket, HbTint.Yellow)
    private val dueItem = PlanObject(R.drawable.hb3d_hourglass, HbTint.Peach)

    fun forEvent(title: String): PlanObject = match(title, events) ?: defaultEvent

    /** Item object from its text; an unmatched task that is due by [today] gets the hourglass. */
    fun fromItem(item: ItemUi, today: LocalDate): PlanObject =
        match(item.text, items) ?: if (item.dueOn?.isAfter(today) == false) dueItem else defaultItem

    /** List object from name + emoji. */
    fun forList(name: String, emoji: String? = null): PlanObject =
        match(listOfNotNull(emoji, name).joinToString(" "), lists) ?: defaultList

    /**
     * Counts as shopping only when the cart row is the first match. "🎒 grocery" resolves to the
     * backpack and returns false.
     */
    fun isShopping(name: String, emoji: String? = null): Boolean =
        forList(name, emoji).res == R.drawable.hb3d_shopping_cart

    /** Short all-letter keys match word prefixes; anything else matches as a substring. */
    private fun match(text: String, table: List<Pair<List<String>, PlanObject>>): PlanObject? {
        val hay = text.lowercase()
        // Splits on every run that isn't a letter or a digit, so "hari-jadi" yields "hari" and
        // "jadi".
        val words = hay.split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
        return table.firstOrNull { (keys, _) ->
            keys.any { k ->
                if (k.length <= 5 && k.all { it.isLetter() }) words.any { it.startsWith(k) }
                else hay.contains(k)
            }
        }?.second
    }
}
