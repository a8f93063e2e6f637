/*
 * Serializable member id and at pair; the id uses JSON key member_id.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActiveDto(@SerialName("member_id") val memberId: Long, val at: String)
