/*
 * Turns a lazy-list index into a key by handing that index's group to key.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.MoneyLine

internal class PairSecondItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<List<MoneyLine>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
