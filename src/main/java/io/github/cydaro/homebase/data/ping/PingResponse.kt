/*
 * Decoded body of the ping endpoint; the snake_case JSON names map to camelCase properties.
 */
package io.github.cydaro.homebase.data.ping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PingResponse(
    val app: String,
    @SerialName("api_version") val apiVersion: Int,
    @SerialName("server_time") val serverTime: String,
)
