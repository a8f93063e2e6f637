package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A pot and its balance, target and due details; amounts are in sen. */
@Serializable
data class PotView(
    @SerialName("commitment_id") val commitmentId: Long,
    val name: String,
    @SerialName("balance_sen") val balanceSen: Long = 0,
    @SerialName("target_sen") val targetSen: Long? = null,
    @SerialName("due_on") val dueOn: String? = null,
    @SerialName("due_label") val dueLabel: String? = null,
    @SerialName("due_anchor") val dueAnchor: String? = null,
    val tentative: Boolean = false,
    @SerialName("borrowed_sen") val borrowedSen: Long = 0,
    @SerialName("short_sen") val shortSen: Long = 0
)
