/*
 * Draws the visit at the given lazy-list index as a VisitCard, handing it onVisit unchanged; the
 * index must lie within items.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import io.github.cydaro.homebase.data.money.Visit

internal class VisitsItemsContent(
    private val items: List<Visit>,
    private val onVisit: (Visit) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val v = items[index]
        VisitCard(v, onVisit)
    }
}
