package io.github.cydaro.homebase.data.notice

import java.time.LocalDate

/** Whatever a receipt's OCR text gives up. Every field null when the text offers no confident read. */
data class ReceiptRead(val totalSen: Long? = null, val date: LocalDate? = null, val shop: String? = null) {
    /**
     * False as soon as any one field was read.
     */
    val empty: Boolean get() = totalSen == null && date == null && shop == null
}
