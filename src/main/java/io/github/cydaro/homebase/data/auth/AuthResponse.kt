package io.github.cydaro.homebase.data.auth

import io.github.cydaro.homebase.data.family.Family
import kotlinx.serialization.Serializable

/** The answer to a Google sign-in: the new session's bearer token, the account and its family. */
@Serializable
data class AuthResponse(
    val token: String,
    val user: User,
    val family: Family? = null,
)
