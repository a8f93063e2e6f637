/*
 * Animates a pager one page back or forward from its current page. Each call suspends, so it must
 * run in a coroutine.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPreviousPage(pager: PagerState) {
    pager.animateScrollToPage(pager.currentPage - 1)
}

private suspend fun scrollToNextPage(pager: PagerState) {
    pager.animateScrollToPage(pager.currentPage + 1)
}
