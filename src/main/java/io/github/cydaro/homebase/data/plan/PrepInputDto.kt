/*
 * Serializable prep input in which snake_case JSON keys map to the annotated properties, and
 * optional fields fall back to null when absent.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PrepInputDto(
    val uuid: String,
    val kind: String,
    val text: String,
    @SerialName("assignee_id") val assigneeId: Long? = null,
    @SerialName("due_on") val dueOn: String? = null,
    @SerialName("amount_sen") val amountSen: Long? = null,
    val link: String? = null,
)
