package io.github.cydaro.homebase.data.notice

/**
 * Recognising a shop that was seen before from a name read off a receipt: the
 * two match when the letters and digits of one start with those of the other.
 *
 * A match is given only when exactly one known shop fits; anything less
 * certain gives no answer.
 */
object ShopNameMatch {

    fun best(name: String, shops: List<String>): String? {
        val typed = key(name)
        if (typed.length < 4) return null
        val hits = shops.filter { shop ->
            val filed = key(shop)
            filed.length >= 4 && (filed.startsWith(typed) || typed.startsWith(filed))
        }
        return hits.singleOrNull()
    }

    private fun key(name: String): String =
        name.lowercase().filter { it.isLetterOrDigit() }
}
