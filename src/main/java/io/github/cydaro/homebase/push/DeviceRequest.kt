package io.github.cydaro.homebase.push

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This device as the server knows it: its FCM token (null while Firebase has none), the app's
 * version code and the language its pushes are written in.
 */
@Serializable
data class DeviceRequest(
    @SerialName("fcm_token") val fcmToken: String?,
    @SerialName("version_code") val versionCode: Int,
    val language: String,
)
