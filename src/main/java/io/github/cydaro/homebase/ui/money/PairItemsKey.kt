/*
 * Maps a lazy-list index to a key by passing the group at that index to key.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.MoneyLine

internal class PairItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<List<MoneyLine>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
