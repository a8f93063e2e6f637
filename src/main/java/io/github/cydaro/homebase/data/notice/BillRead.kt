package io.github.cydaro.homebase.data.notice

import java.time.LocalDate

/** Facts lifted from a bill or statement.
 *
 *  [provider] is a stable key, never a display name. [dueOn] is taken from the
 *  bill's own words, never computed. */
data class BillRead(
    val provider: String? = null,
    val totalSen: Long? = null,
    val dueOn: LocalDate? = null,
)
