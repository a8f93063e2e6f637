/*
 * Serializable pair of Int counts, n and of, each zero when absent.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

@Serializable
data class ReadyDto(val n: Int = 0, val of: Int = 0)
