/*
 * Holds optional picks for one line; every field starts unset and drop starts false.
 */
package io.github.cydaro.homebase.data.money

data class LinePick(
    val kind: PastedKind? = null,
    val amountSen: Long? = null,
    val payerId: Long? = null,
    val potId: Long? = null,
    val potName: String? = null,
    val drop: Boolean = false,
)
