package io.github.cydaro.homebase.data.update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The newest published build: its version code, the lowest version code the server still
 * accepts, where its APK is and the SHA-256 of that APK in hex.
 */
@Serializable
data class AvailableUpdate(
    @SerialName("version_code") val versionCode: Int,
    @SerialName("required_version_code") val requiredVersionCode: Int = 0,
    val url: String,
    val sha256: String,
)
