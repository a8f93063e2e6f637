package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

/** One item pulled out of a pasted message, with whatever detail the parser
 *  inferred (due date, amount in sen, a range, a link). */
data class ParsedItem(
    val text: String,
    val kind: PrepKind,
    val dueOn: LocalDate? = null,
    val amountSen: Long? = null,
    val at: IntRange? = null,
    val link: String? = null,
)
