package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One busy interval of a member as received from the server. */
@Serializable
data class BusyDto(
  @SerialName("member_id") val memberId: Long,
  val start: String,
  val end: String,
)
