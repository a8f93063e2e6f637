/*
 * Maps a lazy-list index to a content type by passing the visit at that index to contentType.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.Visit

internal class VisitsItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Visit>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
