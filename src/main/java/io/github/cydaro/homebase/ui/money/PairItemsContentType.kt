/*
 * Maps a lazy-list index to a content type by passing the group at that index to contentType.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.MoneyLine

internal class PairItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<List<MoneyLine>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
