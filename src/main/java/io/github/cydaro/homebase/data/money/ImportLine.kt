package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire — one line of the import JSON. Absent / null fields mean "not set".
 */
@Serializable
data class ImportLine(
    val kind: String,
    val name: String,
    @SerialName("amount_sen") val amountSen: Long? = null,
    val schedule: String? = null,
    @SerialName("due_day") val dueDay: Int? = null,
    @SerialName("every_months") val everyMonths: Int? = null,
    @SerialName("portion_sen") val portionSen: Long? = null,
    @SerialName("payer_id") val payerId: Long? = null,
    val reference: String? = null,
    @SerialName("counts_as_spending") val countsAsSpending: Boolean? = null,
    val paid: Boolean? = null,
    val borrow: BorrowPick? = null,
)
