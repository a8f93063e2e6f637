/*
 * Animates the pager forward by one page from its current page.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToNextPage(pager: PagerState) {
    pager.animateScrollToPage(pager.currentPage + 1)
}
