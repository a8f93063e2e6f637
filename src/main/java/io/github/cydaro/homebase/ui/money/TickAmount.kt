package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.notice.ReceiptRead
import java.util.Locale

/**
 * Default the amount field from a receipt read's total. A budgeted line keeps its number, and
 * the read only fills a field the watcher has not changed.
 */
object TickAmount {
    /** @param planned the line's budget, when it has one; the read never overrides it.
     *  @param current the field's value as it stands,
     *  @param initial as it stood when the screen opened — the read fills the field only when
     *  it is blank or still holds that value. */
    fun fromReceipt(
        current: String,
        initial: String,
        planned: Long?,
        read: ReceiptRead,
    ): String {
        val total = read.totalSen
        // The total is in sen, and Locale.US keeps a dot separator on any device: 1250 becomes
        // "12.50".
        return if (total != null && planned == null && (current.isBlank() || current == initial)) {
            "%.2f".format(Locale.US, total / 100.0)
        } else {
            current
        }
    }
}
