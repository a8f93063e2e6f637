/*
 * Serializable wrapper that holds a list of busy blocks under the blocks key.
 */
package io.github.cydaro.homebase.data.calendar

import kotlinx.serialization.Serializable

@Serializable
data class BusyBody(val blocks: List<BusyBlockDto>)
