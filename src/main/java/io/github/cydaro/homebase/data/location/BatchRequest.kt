/*
 * Serializable request body carrying a list of points, with battery and near optional.
 */
package io.github.cydaro.homebase.data.location

import kotlinx.serialization.Serializable

@Serializable
data class BatchRequest(
    val points: List<PointDto>,
    val battery: BatteryInfo? = null,
    val near: String? = null,
)
