/*
 * Maps a lazy-list index to a key by passing the visit at that index to key.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.Visit

internal class VisitsItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Visit>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
