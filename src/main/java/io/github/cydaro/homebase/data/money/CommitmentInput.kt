/*
 * Holds a commitment's fields for JSON encoding with kotlinx.serialization, mapping Kotlin
 * property names to snake_case keys through SerialName.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * OptIn is needed because EncodeDefault is an experimental API. Fields marked EncodeDefault are
 * always written, even when null or at their default, so a null amountSen is written as
 * "amount_sen": null. The unmarked fields remindDays, period, alreadyInPotSen and active are left
 * out when at their null default, unless the Json instance is set to encode defaults.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class CommitmentInput(
    val kind: String,
    val name: String,
    @EncodeDefault @SerialName("amount_sen") val amountSen: Long? = null,
    @EncodeDefault val schedule: String,
    @EncodeDefault @SerialName("due_day") val dueDay: Int? = null,
    @EncodeDefault @SerialName("every_months") val everyMonths: Int? = null,
    @EncodeDefault @SerialName("next_due_on") val nextDueOn: String? = null,
    @EncodeDefault val anchor: String? = null,
    @EncodeDefault @SerialName("portion_sen") val portionSen: Long? = null,
    @EncodeDefault @SerialName("payer_id") val payerId: Long? = null,
    @EncodeDefault @SerialName("for_ids") val forIds: List<Long> = emptyList(),
    @EncodeDefault val reference: String? = null,
    @EncodeDefault val note: String? = null,
    @EncodeDefault @SerialName("counts_as_spending") val countsAsSpending: Boolean = true,
    @SerialName("remind_days") val remindDays: List<Int>? = null,
    val period: String? = null,
    @SerialName("already_in_pot_sen") val alreadyInPotSen: Long? = null,
    val active: Boolean? = null,
)
