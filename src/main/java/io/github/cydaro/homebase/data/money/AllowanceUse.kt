package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Usage of an allowance: amounts are in sen.
 */
@Serializable
data class AllowanceUse(
  /** Amount recorded so far, in sen. */
  @SerialName("recorded_sen") val recordedSen: Long = 0,
  /** Amount over the allowance, in sen. */
  @SerialName("over_sen") val overSen: Long = 0,
  /** Number of visits counted. */
  @SerialName("visit_count") val visitCount: Int = 0,
)
