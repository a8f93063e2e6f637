package io.github.cydaro.homebase.data.location

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Realtime connection details returned by the API; `channel_epoch` is optional and defaults to 0.
@Serializable
data class RealtimeInfo(
    val key: String,
    val host: String,
    val port: Int,
    val scheme: String,
    @SerialName("channel_epoch") val channelEpoch: Int = 0,
)
