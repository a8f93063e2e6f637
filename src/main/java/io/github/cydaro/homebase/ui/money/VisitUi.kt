package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.notice.ReceiptRead

/**
 * Where one visit stands: its receipts and their reads, the error, whether it is busy or closed,
 * and whether the watcher has run the check on it ([checked]).
 */
data class VisitUi(
    val receiptIds: Map<Int, Long> = emptyMap(),
    val reads: Map<Int, ReceiptRead> = emptyMap(),
    val error: String? = null,
    val busy: Boolean = false,
    val closedWith: String? = null,
    val done: Boolean = false,
    val areaName: String? = null,
    val visitId: Long? = null,
    val checked: Boolean = false,
) {
    /** Whether this screen's visit is [id] and has closed: done, or closed with something. */
    fun closes(id: Long): Boolean = visitId == id && (done || closedWith != null)

    /** Whether the screen for this visit stands down: the visit was not found, and it is this
     *  screen's visit, already checked. */
    fun givesUp(id: Long, found: Boolean): Boolean = !found && visitId == id && checked
}
