/*
 * Serializable battery snapshot pairing an integer level with a charging flag.
 */
package io.github.cydaro.homebase.data.location

import kotlinx.serialization.Serializable

@Serializable
data class BatteryInfo(
    val level: Int,
    val charging: Boolean,
)
