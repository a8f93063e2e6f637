/*
 * Serializable request body for ending an SOS, holding one reason string.
 */
package io.github.cydaro.homebase.data.sos

import kotlinx.serialization.Serializable

@Serializable
data class EndSosRequest(val reason: String)
