/*
 * Turns a lazy-list index into a content type by handing that index's group to contentType.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.MoneyLine

internal class PairSecondItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<List<MoneyLine>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
