package io.github.cydaro.homebase.data.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The signed-in account — name/email for display, avatar_url for the profile photo. */
@Serializable
data class User(
    val id: Long,
    val name: String,
    val email: String,
    @SerialName("avatar_url") val avatarUrl: String? = null,
)
