package io.github.cydaro.homebase.data.location

import kotlinx.serialization.Serializable

/** Pause request body: an expiry, or nothing for indefinite. */
@Serializable data class PauseRequest(val until: String? = null)
