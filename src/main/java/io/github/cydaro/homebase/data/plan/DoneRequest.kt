/*
 * Serializable payload that carries a single boolean done flag.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

/**
 * Serializes to a JSON object with one "done" key.
 */
@Serializable
data class DoneRequest(val done: Boolean)
