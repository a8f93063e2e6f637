package io.github.cydaro.homebase.data.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Trades a Google ID token for a session; [deviceName] labels the session on the server. */
@Serializable
data class GoogleSignInRequest(
    @SerialName("id_token") val idToken: String,
    @SerialName("device_name") val deviceName: String,
)
