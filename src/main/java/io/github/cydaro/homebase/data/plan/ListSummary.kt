package io.github.cydaro.homebase.data.plan

import java.time.Instant
import java.time.LocalDate

/**
 * Summary row of a list.
 */
data class ListSummary(
    val id: Long,
    val name: String,
    val emoji: String?,
    val createdBy: Long?,
    val left: Int,
    val done: Int,
    val forMemberIds: List<Long>,
    val nextDue: LocalDate?,
    val activeMemberId: Long?,
    val activeAt: Instant?,
    val placeIds: List<Long> = emptyList(),
)
