package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A scheduled money commitment. Amounts are in sen; [forIds] and [payerId] are person ids. */
@Serializable
data class Commitment(
    val id: Long,
    val kind: String,
    val name: String,
    @SerialName("amount_sen") val amountSen: Long? = null,
    val schedule: String = "monthly",
    @SerialName("due_day") val dueDay: Int? = null,
    @SerialName("every_months") val everyMonths: Int? = null,
    @SerialName("next_due_on") val nextDueOn: String? = null,
    val anchor: String? = null,
    @SerialName("portion_sen") val portionSen: Long? = null,
    @SerialName("payer_id") val payerId: Long? = null,
    @SerialName("for_ids") val forIds: List<Long> = emptyList(),
    val reference: String? = null,
    val note: String? = null,
    @SerialName("counts_as_spending") val countsAsSpending: Boolean = true,
    @SerialName("remind_days") val remindDays: List<Int> = emptyList(),
    val active: Boolean = true,
    val period: String? = null,
)
