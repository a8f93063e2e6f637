/*
 * Serializable request body pairing PrepInputDto entries with an add_again list of strings, which
 * defaults to empty.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PrepareRequest(
    val prepare: List<PrepInputDto>,
    @SerialName("add_again") val addAgain: List<String> = emptyList(),
)
