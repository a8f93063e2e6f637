/*
 * Holds one list's summary: name, optional emoji, left and done counts, a sort value, and member
 * and place ids kept as strings.
 */
package io.github.cydaro.homebase.data.plan

data class ListEntity(
    val id: Long,
    val name: String,
    val emoji: String?,
    val createdBy: Long?,
    val leftCount: Int,
    val doneCount: Int,
    val forMemberIds: String,
    val nextDue: String?,
    val activeMemberId: Long?,
    val activeAt: Long?,
    val sort: Int,
    val placeIds: String = "")
